/*
 * Asks the user whether a found profile, shown by first name, is theirs, and sends them on to one
 * of two activities chosen by the caller. The message, the two target classes, the UserInfoData
 * and the registration flow all arrive as extras. onClick picks the target from the tapped
 * button's id, records the answer in userData, and forwards both the data and the flow. When a
 * target is missing, the screen closes instead: at once for yes, or after an info dialog for no.
 */
package com.ralmezo.justbecause;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.dal.UserInfoData;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register_loyalty_member)
public class RegisterLoyaltyMemberActivity extends BaseActivity {

    public static final String MESSAG_EXTRA = "message_extra";
    public static final String POSITIVE_FLOW_EXTRA = "positive_flow";
    public static final String NEGATIVE_FLOW_EXTRA = "negative_flow";

    @InjectView(R.id.check_username_question)
    RalmezoTextView tvUsername;

    @InjectView(R.id.tvTitle)
    RalmezoTextView tvTitle;

    @InjectView(R.id.tvMessage)
    RalmezoTextView tvMessage;

    /**
     * Read only from the extras; onCreate and onClick both dereference it.
     */
    private UserInfoData userData;

    private Class<?> positiveAnswerFlow;

    private Class<?> negativeAnswerFlow;

    private RegisterEmailActivity.RegistrationFlow registrationFlow;

    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();

        if (data != null) {
            message = data.getString(MESSAG_EXTRA);
            positiveAnswerFlow = (Class) data.getSerializable(POSITIVE_FLOW_EXTRA);
            negativeAnswerFlow = (Class) data.getSerializable(NEGATIVE_FLOW_EXTRA);

            userData = (UserInfoData) data.getSerializable(RegisterEmailActivity.EXTRA_REGISTER_EMAIL_DATA);
            registrationFlow = (RegisterEmailActivity.RegistrationFlow) data.getSerializable(RegisterEmailActivity.EXTRA_REGISTRATION_FLOW);

            // A null or non-card flow falls to the general registration title.
            if(registrationFlow==RegisterEmailActivity.RegistrationFlow.CARD_NO_OR_CUSTOMER_ID) {
                tvTitle.setText(R.string.register_1_3_title);
            } else {
                tvTitle.setText(R.string.register_title);
            }

            String questionText = getResources().getString(R.string.are_you);
            this.tvMessage.setText(message);
            // The are_you string is used as a format pattern with the profile's first name.
            this.tvUsername.setText(String.format(questionText, userData.getFirstName()));
        }
    }

    /**
     * Any view id other than btnYes falls to the else branch below and starts the negative target.
     */
    public void onClick(View view) {
        if(view.getId()==R.id.btnYes &&positiveAnswerFlow==null){
            finish();
            return;
        }

        if(view.getId()==R.id.btnNo && negativeAnswerFlow==null){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
            dialogBuilder.setTitle("Info");
            dialogBuilder.setMessage(R.string.please_reenter_code);
            dialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            dialogBuilder.show();
            return;
        }

        Intent intent;

        if(view.getId()==R.id.btnYes){
            intent =  new Intent(this, positiveAnswerFlow);
        } else{
            intent = new Intent(this, negativeAnswerFlow);
        }

        // The flag is true only for the yes button, telling later screens whether to reuse the
        // existing profile.
        userData.setIsUseExistingRalmezoProfile(view.getId()==R.id.btnYes);
        intent.putExtra(RegisterEmailActivity.EXTRA_REGISTER_EMAIL_DATA, userData);
        intent.putExtra(RegisterEmailActivity.EXTRA_REGISTRATION_FLOW, registrationFlow);

       startActivity(intent);
    }
}
