/*
 * Builds a JSON post to user/edit that saves a user's profile in one of three modes chosen at
 * construction. prepareRequest copies profile fields from UserInfoData into a map and adds
 * mode-specific id and password fields. JsonUtils then turns the map into the post body, and the
 * reply is wrapped in a generic JsonEntity. The password passed to the constructor is the
 * confirmation in REGISTRATION mode and the current password in the other two modes.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import android.text.TextUtils;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.google.gson.JsonObject;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.JsonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class UpdateUserInfoGateway extends RalmezoSingleResultGateway<JsonEntity> {

    private String sessionToken;
    private String password;
    /**
     * Set only by the five-argument constructor and read only in CHANGE_PASSWORD mode; otherwise
     * it stays null.
     */
    private String newPassword;
    private UpdateMode updateMode;
    private final UserInfoData userData;
    /**
     * Fixed leap year for the birthday Date, so 29 February is kept. Only the month and day come
     * from the user.
     */
    private final int YEAR_OF_BIRTHDAY = 2012;

    /**
     * Selects which id is sent and which password fields are added. REGISTRATION sends the
     * registration-only fields, EDIT sends the current password, and CHANGE_PASSWORD sends both
     * the current and new passwords.
     */
    public enum UpdateMode {
        REGISTRATION, EDIT, CHANGE_PASSWORD
    }

    public UpdateUserInfoGateway(UserInfoData userData, String sessionToken, String password, UpdateMode updateMode) {
        this.userData = userData;
        this.sessionToken = sessionToken;
        this.password = password;
        this.updateMode = updateMode;
    }

    public UpdateUserInfoGateway(UserInfoData userData, String sessionToken, String password, String newPassword, UpdateMode updateMode) {
        this.userData = userData;
        this.sessionToken = sessionToken;
        this.password = password;
        this.newPassword = newPassword;
        this.updateMode = updateMode;

    }

    @Override
    protected JsonEntity prepareObject(DataReader datareader) {
        return new JsonEntity(datareader);
    }

    @Override
    protected Request prepareRequest() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Registration uses the id from getId, while the other modes use the id from getServerId.
        if (updateMode == UpdateMode.REGISTRATION) {
            params.put("id", userData.getId());
        } else {
            params.put("id", userData.getServerId());
        }
        params.put("session_token", sessionToken);
        params.put("first_name", userData.getFirstName());
        params.put("last_name", userData.getLastName());
        // Optional address fields are left out of the map entirely when null or empty, rather than
        // sent blank.
        if (!TextUtils.isEmpty(userData.getAddress())) {
            params.put("address_street_1", userData.getAddress());
        }
        if (!TextUtils.isEmpty(userData.getAddress2())) {
            params.put("address_street_2", userData.getAddress2());
        }
        if (!TextUtils.isEmpty(userData.getCity())) {
            params.put("address_city", (userData.getCity() != null ? userData.getCity() : ""));
        }
        if (!TextUtils.isEmpty(userData.getZip())) {
            params.put("address_postal_code", (userData.getZip() != null ? userData.getZip() : ""));
        }
        if (!TextUtils.isEmpty(userData.getState())) {
            params.put("address_state", (userData.getState() != null ? userData.getState() : ""));
        }
        params.put("phone", userData.getPhone());
        params.put("email", userData.getEmail());
        params.put("receive_emails", userData.isReceiveEmails());
        // The birthday is sent only when both month and day are set. They are parsed as numbers,
        // so non-numeric text throws NumberFormatException. For month "2" and day "29", month
        // becomes 1 because Date months start at 0. Date(2012 - 1900, 1, 29) is then 29 February
        // 2012, formatted with the app's date_format string resource.
        if (userData.getMonth() != null && userData.getDay() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(JustBecauseApp.getAppContext().getString(R.string.date_format));
            int month = Integer.parseInt(userData.getMonth()) - 1;
            int day = Integer.parseInt(userData.getDay());
            Date birthday = new Date(YEAR_OF_BIRTHDAY - 1900, month, day);
            params.put("birthday", sdf.format(birthday));
        }

        if (updateMode == UpdateMode.REGISTRATION) {
            if (!TextUtils.isEmpty(userData.getEmployeeReferrerCode())) {
                params.put("employee_referer_code", userData.getEmployeeReferrerCode());
            }
            if (!TextUtils.isEmpty(userData.getFriendReferrerCode())) {
                params.put("referrer_code", userData.getFriendReferrerCode());
            }

            // The new password comes from userData and the confirmation from the constructor
            // argument.
            params.put("password", userData.getPassword());
            params.put("password_confirmation", password);

            params.put("registration_source", "app");
            params.put("use_existing_swrvsk_profile", userData.isUseExistingRalmezoProfile());
        } else if (updateMode == UpdateMode.EDIT) {
            params.put("current_password", password);
        } else if (updateMode == UpdateMode.CHANGE_PASSWORD) {
            params.put("current_password", password);
            // Both password and password_confirmation carry the same new password, so they always
            // match.
            params.put("password", newPassword);
            params.put("password_confirmation", newPassword);
        }
        JSONPostRequest request = new JSONPostRequest("user/edit", JsonUtils.constructPostData(params));
        return request;
    }

    @Override
    protected JsonObject handleUnauthorizedResponse(HttpEntity entity) throws IOException {
        // Only delegates to the base gateway's handling.
        return super.handleUnauthorizedResponse(entity);
    }
}
