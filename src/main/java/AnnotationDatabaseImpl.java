/*
 * Fills caller-supplied collections with a fixed index of fully qualified class names, field names
 * and type names, instead of building and returning new collections. The field method groups field
 * names by class under each of two annotation names, keeping the annotation sections apart. The
 * class-set method lists classes that hold injection points. The bindable method lists type names,
 * and two of them depend on flags read from FragmentUtil at call time. The method and constructor
 * fill methods add nothing, and because the class keeps no state of its own, the four methods can
 * be called in any order.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Every entry is a string literal, so the compiler does not tie these names to real classes or
 * fields. Renaming or moving a class, or renaming a field, leaves its old string here until
 * someone edits it by hand, including the package path and the exact case.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {    
    /**
     * Fills a three-level map: the outer key is an annotation's class name, the inner key is a
     * class name, and the value is the set of field names in that class. Each section first gets
     * or creates its inner map and then stores one new set per class, so all results reach the
     * caller only through the map it passed in.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        // All three locals start as null, but each one is assigned before it is read, and both
        // annotation sections reuse them.
        String annotationClassName = null;
        Map<String, Set<String>> fieldsByClass = null;
        Set<String> fieldsSet = null;
        annotationClassName = "com.google.inject.Inject";
        // If the caller's map already holds an inner map for this annotation, entries go into that
        // existing map, and classes already in it that are not named below survive.
        fieldsByClass = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        // When no inner map exists yet, a new HashMap is created and put into the caller's map
        // before any class is added. Without that put, every entry below would go into a map the
        // caller never sees.
        if (fieldsByClass == null) {
          fieldsByClass = new HashMap<String, Set<String>>();
          mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName,fieldsByClass);
        }
        
        // A new HashSet is built for every class. Reusing one set would let all classes share and
        // pile up the same names; for example, EventListItemView would also show appSettings from
        // the classes stored after it.
        fieldsSet = new HashSet<String>();
        fieldsSet.add("eventsHelper");
        // Map.put replaces any set already stored for this class under this annotation. Names from
        // an earlier fill for the same class are therefore discarded, not merged with these.
        fieldsByClass.put("com.ralmezo.justbecause.views.EventListItemView",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.CoachMarksHomeActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.SplashActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.SparkleItemDetailViewActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsSet.add("userInfoDataController");
        fieldsSet.add("loyaltyTierController");
        // A class with several injected fields gets one set holding all of them, here three names.
        // HashSet keeps no insertion order, so code reading the set must not rely on the order of
        // these adds.
        fieldsByClass.put("com.ralmezo.justbecause.common.UserInfoDataProvider",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        // Base classes are listed under their own names only; this map records nothing that links
        // a subclass's entry to its base class's appSettings entry.
        fieldsByClass.put("com.ralmezo.justbecause.base.BaseActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.api.gateways.RalmezoSetResultGateway",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.LoginActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.base.BaseFragmentActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("eventsHelper");
        fieldsByClass.put("com.ralmezo.justbecause.adapters.EventChildsAdapter",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.ChangePasswordActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.EarnedRewardsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("settingsData");
        fieldsByClass.put("com.ralmezo.justbecause.NotificationsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.CoachMarksSpaklismsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("eventsHelper");
        fieldsByClass.put("com.ralmezo.justbecause.EventDetailsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("appSettings");
        fieldsByClass.put("com.ralmezo.justbecause.HomeActivity",fieldsSet);
        // Switches to the second annotation key. The get-or-create steps below repeat the ones
        // used for the first key, but they work on a separate inner map.
        annotationClassName = "roboguice.inject.InjectView";
        // Because each annotation has its own inner map, a class can appear in both sections
        // without one entry replacing the other. For example, LoginActivity keeps appSettings
        // under the first key and its eight view fields under this one.
        fieldsByClass = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (fieldsByClass == null) {
          fieldsByClass = new HashMap<String, Set<String>>();
          mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName,fieldsByClass);
        }
        
        // Again a new set per class. Field names such as drawerLayout, drawerListView and waitView
        // recur in many classes below, and that causes no clash because each class owns its own
        // set.
        fieldsSet = new HashSet<String>();
        fieldsSet.add("tvRewardsTier");
        fieldsSet.add("ivBarcode");
        fieldsSet.add("txtTierAdditionalText");
        fieldsSet.add("tvFirstLastName");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("llCardBack");
        fieldsSet.add("viewFlipper");
        fieldsSet.add("btnShowAllRewards");
        fieldsSet.add("tvBarcodeValue");
        fieldsSet.add("llCardFace");
        fieldsSet.add("txtTierMainText");
        // MyRewardsCard ends up with twelve field names in its set, because every add above uses a
        // distinct string.
        fieldsByClass.put("com.ralmezo.justbecause.MyRewardsCard",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llCoachLayout");
        fieldsSet.add("btnHomeClose");
        fieldsByClass.put("com.ralmezo.justbecause.CoachMarksCustomizeSparklismActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("etPhone");
        fieldsSet.add("tvTitle");
        fieldsSet.add("swvWaitView");
        fieldsSet.add("etEmail");
        fieldsByClass.put("com.ralmezo.justbecause.RegisterEmailActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llRegisterAddressTop");
        fieldsSet.add("btnEmailContinue");
        fieldsSet.add("llRegisterMainContent");
        fieldsSet.add("llRegisterMainWithButton");
        fieldsSet.add("etCity");
        fieldsSet.add("spState");
        fieldsSet.add("etZip");
        // swvWaitView also appears in the RegisterEmailActivity set; each set is separate, so the
        // two entries are independent.
        fieldsSet.add("swvWaitView");
        fieldsSet.add("etAddress");
        fieldsSet.add("etAddress2");
        fieldsByClass.put("com.ralmezo.justbecause.RegisterAddressActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("tvRedeemRewardText");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsSet.add("wwRedeemRewardWait");
        fieldsSet.add("ivRedeemRewardBarcode");
        fieldsByClass.put("com.ralmezo.justbecause.RedeemRewardActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llRegisterTopStep4");
        fieldsSet.add("llRegisterMainStep4");
        fieldsSet.add("etEmployeeReferralCodeView");
        fieldsSet.add("etConfirmPasswordView");
        fieldsSet.add("etPasswordView");
        fieldsSet.add("llRegisterBottomStep4");
        fieldsSet.add("tvTitle");
        fieldsSet.add("swvWaitView");
        fieldsSet.add("llRegisterSparkle");
        fieldsSet.add("etFriendReferralCodeView");
        fieldsByClass.put("com.ralmezo.justbecause.RegisterActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("btnPreviousCategory");
        fieldsSet.add("vpCards");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("vpCategory");
        fieldsSet.add("btnNextCategory");
        fieldsByClass.put("com.ralmezo.justbecause.SparklismsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("wcReferFriend");
        fieldsSet.add("wcExploreCards");
        fieldsSet.add("llWelcomeText");
        fieldsSet.add("wcCheckIn");
        fieldsSet.add("wcMakePurchase");
        fieldsSet.add("btnRegister");
        fieldsByClass.put("com.ralmezo.justbecause.WelcomeActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("mPhoneView");
        fieldsSet.add("mProgressView");
        fieldsSet.add("txtOr");
        fieldsSet.add("btnSignIn");
        fieldsSet.add("llLoginContent");
        fieldsSet.add("imageBackgroung");
        fieldsSet.add("mEmailView");
        fieldsSet.add("mPasswordView");
        // This put goes into the second section's inner map, so the appSettings set stored for
        // LoginActivity under the first key stays in place.
        fieldsByClass.put("com.ralmezo.justbecause.LoginActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("etPhone");
        fieldsSet.add("etLastName");
        fieldsSet.add("etCity");
        fieldsSet.add("tvStatesAbbreviation");
        fieldsSet.add("etFirstName");
        fieldsSet.add("tvEmail");
        fieldsSet.add("etZip");
        fieldsSet.add("spDay");
        fieldsSet.add("tvState");
        fieldsSet.add("waitView");
        fieldsSet.add("etAddress");
        fieldsSet.add("etAddress2");
        fieldsSet.add("spMonth");
        fieldsByClass.put("com.ralmezo.justbecause.PersonalInfoActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("rlLogOutQuestion");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("btnLogoutYes");
        fieldsSet.add("drawerListView");
        fieldsSet.add("btnLogoutNo");
        fieldsByClass.put("com.ralmezo.justbecause.MyAccountActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("etNewPassword");
        fieldsSet.add("etCurrentPassword");
        fieldsSet.add("etConfirmPassword");
        // ChangePasswordActivity likewise keeps its entry from the first section; this put only
        // touches the second section's map.
        fieldsByClass.put("com.ralmezo.justbecause.ChangePasswordActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("listRewards");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsByClass.put("com.ralmezo.justbecause.EarnedRewardsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("tvReferJoin");
        fieldsSet.add("rlThanksDialog");
        fieldsByClass.put("com.ralmezo.justbecause.ReferFriendActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("wvWaiting");
        fieldsSet.add("etEmail");
        fieldsByClass.put("com.ralmezo.justbecause.ForgotPasswordActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("notificationList");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsSet.add("notificationRefresh");
        // NotificationsActivity holds settingsData under the first key and these five view names
        // under this one.
        fieldsByClass.put("com.ralmezo.justbecause.NotificationsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llCoachLayoutForSparklisms");
        fieldsByClass.put("com.ralmezo.justbecause.CoachMarksSpaklismsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("btnFacebookEventShare");
        fieldsSet.add("btnTwitterEventShare");
        fieldsSet.add("btnCancelEventShare");
        fieldsSet.add("eventConfirmDetails");
        fieldsSet.add("btnMoreEventShare");
        fieldsSet.add("llSharingEventButtons");
        fieldsSet.add("events_list");
        fieldsSet.add("ivThanksDlgIcon");
        fieldsSet.add("rlThanksDialog");
        fieldsSet.add("waitView");
        fieldsSet.add("btnPinterestEventShare");
        // EventDetailsActivity's set holds eleven names here, next to eventsHelper under the first
        // key.
        fieldsByClass.put("com.ralmezo.justbecause.EventDetailsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("pwLoyaltyTierIndicator");
        fieldsSet.add("btnReferFriend");
        fieldsSet.add("rlTierIndicator");
        fieldsSet.add("secondSeparator");
        fieldsSet.add("tvToNextLevel");
        fieldsSet.add("tvThisMonth");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("rlCheckinSuccessDialog");
        fieldsSet.add("tvLoyaltyLabel");
        fieldsSet.add("drawerListView");
        fieldsSet.add("sncNotifications");
        fieldsSet.add("btnNextLevel");
        fieldsSet.add("swvCheckinProcess");
        fieldsSet.add("tvTotalPoints");
        fieldsSet.add("tvCheckIns");
        fieldsSet.add("llExploreSparklisms");
        fieldsSet.add("ivWheelOverlap");
        fieldsSet.add("tvCurrentLoyaltyTierName");
        fieldsSet.add("rlCheckInContainer");
        fieldsSet.add("tvCheckinSuccessMessage");
        fieldsSet.add("ivDiamond");
        fieldsSet.add("btnExploreSparklisms");
        // HomeActivity has the largest set in this section, with twenty-two names; adding any of
        // them twice would still leave a single copy in the HashSet.
        fieldsByClass.put("com.ralmezo.justbecause.HomeActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("mLastnameView");
        fieldsSet.add("spDay");
        fieldsSet.add("mFirstnameView");
        fieldsSet.add("spMonth");
        fieldsByClass.put("com.ralmezo.justbecause.RegisterNameActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("drawerLayout");
        fieldsSet.add("findStoreList");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsSet.add("sscSearchStore");
        fieldsByClass.put("com.ralmezo.justbecause.FindStoreActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("ivSparklism");
        fieldsSet.add("ivSparklismText");
        fieldsSet.add("llSharingButtons");
        fieldsSet.add("btnSaveSparklism");
        fieldsSet.add("rlImageLayout");
        fieldsSet.add("rlRootLayout");
        fieldsSet.add("llSaveButtons");
        fieldsSet.add("btnShareSparklism");
        fieldsSet.add("vCropRectangle");
        fieldsByClass.put("com.ralmezo.justbecause.CustomizeSparklismActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("launchScreenSeparator");
        fieldsSet.add("rlFirstBackground");
        fieldsSet.add("vpBackgrounds");
        fieldsSet.add("btnLogin");
        fieldsSet.add("llViewPager");
        fieldsSet.add("llButtomButtons");
        fieldsSet.add("rlSecondBackground");
        fieldsSet.add("llLaunchContent");
        fieldsSet.add("ivLaunchHeader");
        fieldsSet.add("btnRegister");
        fieldsSet.add("rlSplashBackground");
        fieldsByClass.put("com.ralmezo.justbecause.LaunchActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("secondSeparator");
        fieldsSet.add("firstSeparator");
        fieldsSet.add("tvToNextLevel");
        fieldsSet.add("rlNRLayout");
        fieldsSet.add("tvThisMonth");
        fieldsSet.add("ivMyRewardsImage");
        fieldsSet.add("thirdSeparator");
        fieldsSet.add("btnHomeClose");
        fieldsSet.add("llPointsLayout");
        fieldsSet.add("llCoachBottom");
        fieldsSet.add("fourthSeparator");
        fieldsSet.add("tvTotalPoints");
        fieldsSet.add("tvCheckIns");
        fieldsSet.add("llCoachLayout");
        fieldsSet.add("llMyRewardsLayout");
        fieldsSet.add("llMainContent");
        fieldsSet.add("llCoachTop");
        fieldsSet.add("tvMyRewardsLabel");
        // CoachMarksHomeActivity also has appSettings in the first section, so its injection
        // points are spread across both keys.
        fieldsByClass.put("com.ralmezo.justbecause.CoachMarksHomeActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("listQuestions");
        fieldsSet.add("waitView");
        fieldsByClass.put("com.ralmezo.justbecause.HelpActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("sscSearchEvents");
        fieldsSet.add("llEvents");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("events_list");
        fieldsSet.add("tvEventsHeader");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsSet.add("llNoEvents");
        fieldsSet.add("tvSearchCondition");
        fieldsByClass.put("com.ralmezo.justbecause.EventsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("tvMessage");
        fieldsSet.add("tvTitle");
        fieldsSet.add("tvUsername");
        fieldsByClass.put("com.ralmezo.justbecause.RegisterLoyaltyMemberActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llCustomizeButtons");
        fieldsSet.add("llSharingButtons");
        fieldsSet.add("btnCustomize");
        fieldsSet.add("vButtonSeparator");
        fieldsSet.add("waitScreen");
        fieldsSet.add("cardPager");
        fieldsSet.add("vCardDetailSeparator");
        fieldsSet.add("txtCaption");
        fieldsSet.add("btnShare");
        fieldsByClass.put("com.ralmezo.justbecause.SparkleItemDetailViewActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("txtOnceStart");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsByClass.put("com.ralmezo.justbecause.DetailsActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("webLinkView");
        fieldsSet.add("drawerLayout");
        fieldsSet.add("drawerListView");
        fieldsSet.add("waitView");
        fieldsByClass.put("com.ralmezo.justbecause.WebLinkActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("llThanksMainText");
        fieldsSet.add("swvWaitView");
        fieldsSet.add("ivEmailIcon");
        fieldsByClass.put("com.ralmezo.justbecause.ThanksActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("webLinkView");
        fieldsByClass.put("com.ralmezo.justbecause.WebLinkFullScreenActivity",fieldsSet);
        fieldsSet = new HashSet<String>();
        fieldsSet.add("etCustomerId");
        fieldsSet.add("tvOr");
        fieldsSet.add("etKeyFob");
        fieldsSet.add("btnContinue");
        fieldsSet.add("tvKeyFobLabel");
        fieldsSet.add("swvWaitView");
        fieldsSet.add("llLoginContent");
        fieldsSet.add("tvCustomerIdLabel");
        fieldsSet.add("btnRegisterByEmail");
        // This is the last put of the method. Nothing is returned, and every result lives in the
        // caller's map under the two annotation keys.
        fieldsByClass.put("com.ralmezo.justbecause.RegisterCardNoOrCustomerIdActivity",fieldsSet);
    }

    /**
     * Adds nothing for methods: the caller's map comes back exactly as it was passed in, with any
     * entries already present left untouched and no annotation key created.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {

      
    }
    
    /**
     * Adds nothing for constructors either, so the map passed in is left unchanged, just as in the
     * methods variant.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {

        
      
    }
    
    /**
     * Adds class names into the caller's set without clearing it first. Names already present stay
     * there, and a name added again is ignored by the HashSet.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        
        // This list is kept by hand, separate from the field map. Adding a class there does not
        // add it here. TryAnotherComboActivity, for example, appears here but has no field entry
        // above.
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.MyRewardsCard");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.CoachMarksCustomizeSparklismActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterEmailActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterAddressActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RedeemRewardActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterActivity");
        // Non-activity classes such as this data provider, the gateways, the adapter and the list
        // item view sit in the same flat set as activities. The set does not record what kind of
        // class each name belongs to.
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.common.UserInfoDataProvider");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.SparklismsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.WelcomeActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.base.BaseActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.api.gateways.RalmezoSetResultGateway");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.LoginActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.PersonalInfoActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.adapters.EventChildsAdapter");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.MyAccountActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.ChangePasswordActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.EarnedRewardsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.ReferFriendActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.ForgotPasswordActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.NotificationsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.CoachMarksSpaklismsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.EventDetailsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.HomeActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterNameActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.FindStoreActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.CustomizeSparklismActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.LaunchActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.views.EventListItemView");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.CoachMarksHomeActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.HelpActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.EventsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.SplashActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterLoyaltyMemberActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.SparkleItemDetailViewActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.TryAnotherComboActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.DetailsActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.WebLinkActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.ThanksActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.base.BaseFragmentActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.WebLinkFullScreenActivity");
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.RegisterCardNoOrCustomerIdActivity");
        // This is the forty-second add call, and all forty-two names are distinct, so the set
        // grows by at most forty-two entries, or fewer if some were already present.
        classesContainingInjectionPointsSet.add("com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway");
        
    }    
    
    /**
     * Adds fully qualified type names into the caller's set: Android widget and view classes,
     * support-library classes, the app's own controls, and interface names. Existing entries stay
     * in place, and repeated names collapse into one.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {      
        
        injectedClasses.add("android.widget.ImageButton");
        injectedClasses.add("android.widget.LinearLayout");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoAutoCompleteTextView");
        injectedClasses.add("android.widget.ImageView");
        // Support-library types are named by their string alone, so nothing here checks that those
        // classes are present at run time.
        injectedClasses.add("android.support.v4.view.ViewPager");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoNotificationControl");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoEditText");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoButton");
        // Interface names sit alongside concrete widget classes. The set holds plain strings and
        // keeps no distinction between the two kinds.
        injectedClasses.add("com.ralmezo.justbecause.bll.interfaces.IUserInfoDataController");
        injectedClasses.add("android.view.View");
        injectedClasses.add("android.widget.Button");
        injectedClasses.add("com.ralmezo.justbecause.controls.ProgressWheel");
        injectedClasses.add("com.ralmezo.justbecause.common.interfaces.IEventsHelper");
        injectedClasses.add("android.webkit.WebView");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoTouchImageView");
        injectedClasses.add("android.support.v4.widget.DrawerLayout");
        injectedClasses.add("android.support.v4.widget.SwipeRefreshLayout");
        injectedClasses.add("com.ralmezo.justbecause.controls.PointsStatisticView");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoTextView");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoShimmerTextView");
        injectedClasses.add("com.ralmezo.justbecause.common.interfaces.IAppSettings");
        injectedClasses.add("com.ralmezo.justbecause.controls.viewpager.RalmezoViewPager");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoSpinner");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoWaitView");
        injectedClasses.add("com.ralmezo.justbecause.controls.WelcomeCircle");
        injectedClasses.add("com.ralmezo.justbecause.controls.RalmezoSearchControl");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("android.widget.RelativeLayout");
        injectedClasses.add("com.ralmezo.justbecause.bll.interfaces.ILoyaltyTierController");
        injectedClasses.add("android.widget.ListView");
        injectedClasses.add("android.widget.ExpandableListView");
        injectedClasses.add("android.widget.ViewFlipper");
        
        // The native FragmentManager name is added only when FragmentUtil.hasNative is true. The
        // flag is read on every call, so the result follows whatever value it has at that moment.
        if (FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");
        }
        // This check is independent of the one above, so a call adds both names, either one, or
        // neither. Because the two names differ in package, they never collapse into one set
        // entry.
        if (FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
          
    }
}
