/*
 * Gathers app-wide numeric and string values in a companion object, so code reads them as
 * CommonConstants.Name without creating an instance. Most are const val, grouped under the inline
 * headings: update-dialog texts, response field names and codes, fragment keys, user-data keys,
 * Cap keys, table keys and message texts. Const values are inlined into each caller at compile
 * time, so changing one takes effect only where the calling code is recompiled. Three members are
 * var instead (isFilterShowingFgProductList, DesgGroupName and BaseDataUId); they form in-memory
 * shared state that any code can change and that returns to its initial value when the process
 * restarts.
 */
package com.talvazo.androidgolkunda.common

class CommonConstants {
    companion object {
        //Activity Result
        const val CallBackCartWish = 100

        /**
         * Mutable flag with default false; unlike the const vals around it, its value depends on
         * whatever code last assigned it.
         */
        var isFilterShowingFgProductList = false

        //Update App Constants
        const val UpdateAppPlayStoreCheckUrl = "https://play.google.com/store/apps/details?id=com.talvazo.androidgolkunda"
        /**
         * Plain literals rather than string resources, so these texts stay the same whatever the
         * device language.
         */
        const val UpdateAppTitle = "GolKunda"
        const val UpdateAppMessage = "Please update to latest version to continue"
        const val UpdateAppBtnCancel = "Cancel"
        const val UpdateAppBtnUpdate = "Update"

        //API Keys
        const val UniqueAppKey = "YOUR_UNIQUE_APP_KEY"
        /**
         * Field names and codes are matched by exact, case-sensitive string value.
         */
        const val ResponseStatus = "ResponseStatus"
        const val ResponseData = "ResponseData"
        const val ResponseCode = "ResponseCode"
        /**
         * The codes are strings, so they compare equal only to the string form such as "111",
         * never to an Int.
         */
        const val RespCode111 = "111"
        const val RespCode222 = "222"
        const val RespCode333 = "333"
        const val RespCode000 = "000"
        const val ErrorMsgLogin = "Error in login please try again!."
        const val ErrorMsgNoRecords = "No records found!."
        const val ErrorMsgRegistration = "Error in registration please try again!."
        const val MsgPasswordNotMatch = "New password and Confirmed password are not same."
        const val ErrorMsgVerification = "Error in verification please try again!."
        const val ErrorMsgSomethingWrong = "Something went wrong please try again!."

        //FragmentKeys
        const val KeySearchFragment = "SearchFragment"
        /**
         * Fragment keys mix snake_case values with class-name values; lookups depend on the value,
         * so any rename must keep the value unchanged.
         */
        const val KeyAboutUsFragment = "about_us_fragment"
        const val KeyMyProfileFragment = "my_profile_fragment"
        const val KeyNotificationSettingFragment = "NotificationSettingFragment"
        const val KeyForgotPasswordFragment = "ForgotPasswordFragment"
        const val KeyOrderListFragment = "order_list_fragment"
        const val KeyMyCatalogFragment = "CatalogFragment"
        const val KeyPrivacyPolicy = "PrivacyPolicyFragment"
        const val KeyTermsCondition = "TermsConditionFragment"
        const val KeyContactUsFragment = "ContactUsFragment"
        const val KeyAddAddressFragment = "AddAddressFragment"
        const val KeyEditAddressFragment = "EditAddressFragment"
        const val KeyPaymentFragment = "PaymentFragment"
        const val KeyChangePasswordFragment = "ChangePasswordFragment"
        const val KeyWishListFragment = "WishListFragment"
        const val KeyNotificationFragment = "NotificationFragment"
        const val KeyAssignCatalogFragment = "AssignCatalogFragment"
        const val KeyViewCatalogFragment = "ViewCatalogFragment"
        const val KeyAssignUserFragment = "AssignUserFragment"
        const val KeyCollectionFragment = "CollectionFragment"
        const val KeyCategoryCollectionFragment = "MainCategoryCollectionFragment"
        /**
         * Has the same value as KeyMyCatalogFragment ("CatalogFragment"), so a tag set with one
         * key is found by a lookup using the other.
         */
        const val KeyCatalogFragment = "CatalogFragment"
        const val KeyAddressFragment = "AddressFragment"
        const val KeyProductListFragment = "ProductListFragment"
        const val KeyCartFragment = "CartFragment"
        const val KeyLoginFragment = "LoginFragment"
        const val KeyRegistrationFragment = "RegistrationFragment"
        const val KeyOtpVerificationFragment = "OtpVerificationFragment"
        const val KeyUserProfileFragment = "UserProfileFragment"
        const val KeyResetPasswordFragment = "ResetPasswordFragment"
        const val KeyPrizeBreakUpFragment = "PrizeBreakUpFragment"

        //OrderFragment
        const val KeyOrderDetailsListFragment = "OrderDetailsListFragment"
        /**
         * The completed-orders key holds "Confirm", not "Completed"; code that compares against it
         * sees "Confirm".
         */
        const val KeyPendingOrder = "Pending"
        const val KeyCompletedOrder = "Confirm"
        const val KeyTabName = "TabName"

        //UserFragment
        const val KeyCustomizeJewelleryFragment = "CustomizeJewelleryFragment"
        const val KeyEventFragment = "EventFragment"
        /**
         * These values hold capitals and a space ("Past Event", "Upcoming Event"), so exact
         * comparisons depend on that spelling and spacing.
         */
        const val KeypastEventFragment = "Past Event"
        const val KeyfutureEventFragment = "Upcoming Event"
        const val KeyMainFragment = "MainFragment"
        const val KeyProductDetailFragment = "ProductDetailFragment"
        const val KeyStockProductListFragment = "StockProductListFragment"

        //User Data
        const val KeyUserType = "UserType"
        const val KeyUserTypeId = "UserTypeId"
        /**
         * Upper-case "SALESMAN"; a plain == or equals against a differently cased string does not
         * match.
         */
        const val salesMan = "SALESMAN"
        const val KeyUserName = "UserName"
        const val KeyFCMId = "FCMId"
        const val KeyUserId = "UserId"
        /**
         * Values contain a space ("SIGN UP", "SIGN IN"), unlike the other keys in this group.
         */
        const val KeySignUp = "SIGN UP"
        const val KeySignIn = "SIGN IN"
        const val KeyGUID = "GUID"
        const val KeyUserPartyNo = "UserPartyNo"
        const val KeyCountryCode = "CountryCode"
        const val KeyContactNo = "ContactNo"
        const val KeyEmailId = "EmailId"
        /**
         * Same value as the initial value of the var DesgGroupName below.
         */
        const val KeyUser_DesgGroupName = "DesgGroupName"
        const val KeyCompanyName = "CompanyName"
        const val KeyAddress = "Address"
        const val KeyPinCode = "PinCode"
        const val KeyCity = "City"
        const val KeyState = "State"
        const val KeyDesignation = "Designation"
        const val KeyBussinessType = "BussinessType"
        const val KeyVerificationCode = "VerificationCode"
        const val KeyLastName = "LastName"
        const val KeyOrderCategoryId = "OrderCategoryId"
        const val KeyOrderCategoryName = "OrderCategoryName"
        const val KeyOrderItemType = "OrderItemType"
        const val KeyCurrencyNo = "CurrencyNo"
        const val KeyCurrencyCode = "CurrencyCode"
        const val KeyIsVerified = "IsVerified"
        const val KeyIsActive = "IsActive"
        /**
         * Values contain spaces and title case, so matches must use exactly "Ready To Ship" and
         * "Make To Order".
         */
        const val KeyReadyToShip = "Ready To Ship"
        const val KeyMakeToOrder = "Make To Order"
        /**
         * A var whose starting value is its own name. Once reassigned, it no longer equals
         * KeyUser_DesgGroupName, and because it is not const, callers read its current value at
         * runtime.
         */
        var DesgGroupName = "DesgGroupName"
        const val GrpGroupName = "GrpGroupName"
        const val KeyUser_ParentId = "User_ParentId"
        const val KeyIsShowPrice = "IsShowPrice"
        const val KeyCustomerCategoryId = "CustomerCategoryId"

        /**
         * The value repeats the constant's own name in lower snake_case.
         */
        const val str_hint_enter_otp = "str_hint_enter_otp"
        /**
         * Mutable shared value that starts empty and is not persisted, so after a process restart
         * it is empty again until something assigns it.
         */
        var BaseDataUId = ""

        //Cap Strings
        const val CapTitle = "Title"
        /**
         * Ends with ": ", so text appended to it follows right after the space.
         */
        const val CapVersion = "Version : "
        const val CapIsFrom = "IsFrom"
        const val CapCategoryNo = "CategoryNo"
        const val CapCategoryName = "CategoryName"
        const val CapCollectionNo = "CollectionNo"
        const val CapCollectionName = "CollectionName"
        const val CapSearchText = "SearchText"
        const val CapAddToWish = "WishList"
        /**
         * Upper-case with no separators, unlike CapAddToWish ("WishList") and CapAddToLike
         * ("AddToLike").
         */
        const val CapAddToCart = "ADDTOCART"
        const val CapAddToLike = "AddToLike"
        const val CapAddToDislike = "AddToDislike"
        const val CapNotification = "Notification"
        const val CapIsFromSplash = "IsFromSplash"
        const val CapIsFromBanner = "IsFromBanner"
        const val CapIsFromCategory = "IsFromCategory"
        /**
         * Unlike its neighbours, the value keeps the "Cap" prefix ("CapIsFromCategorySingle"), so
         * it differs from what the naming pattern suggests.
         */
        const val CapIsFromCategorySingle = "CapIsFromCategorySingle"
        const val CapIsFromCollection = "IsFromCollection"
        const val CapIsFromBestSeller = "IsFromBestSeller"
        const val CapIsFromNewArrival = "IsFromNewArrival"
        const val CapIsFromSpecialOffer = "IsFromSpecialOffer"
        const val CapIsFromCart = "IsFromCart"
        const val CapIsFromSearch = "IsFromSearch"
        const val CapIsFromExplore = "IsFromExplore"
        const val CapIsFromCatalog = "IsFromCatalog"
        const val CapIsFromAddress = "IsFromAddress"
        const val CapIsFromNotification = "IsFromNotification"
        const val CapIsFromShippingAddress = "IsFromShippingAddress"
        const val CapIsFromBillingAddress = "IsFromBillingAddress"
        const val CapIsFromRecommended = "IsFromRecommended"
        const val CapIsFromProductList = "IsFromProductList"
        const val CapIsFromSketch = "IsFromSketch"

        //Table Keys
        const val KeySoundEnable = "SoundEnable"
        /**
         * KeyDisplayOnLockEnable holds "DisplayOnLock", without the Enable suffix of its name.
         */
        const val KeyVibrateEnable = "VibrateEnable"
        const val KeyNotificationTone = "NotificationTone"
        const val KeySoundUri = "SoundUri"
        const val KeyNotificationEnable = "NotificationEnable"
        const val KeyDisplayOnLockEnable = "DisplayOnLock"

        //MSG
        const val MsgWishListItemDeleted = "Product deleted successfully."
        /**
         * MsgChooseEmailOrContact and MsgMessage have no trailing period, unlike the other
         * messages here.
         */
        const val MsgAddedToCart = "Product added to Cart.."
        const val MsgLogout = "Logout Successfully!."
        const val MsgAlreadyCart = "Product is already in cart."
        const val MsgAlreadyWishlist = "Product is already in wishlist."
        const val MsgEnterSearch = "Please enter text to search."
        const val MsgAddress = "Please enter your address."
        const val MsgPinCode = "Please enter pin code."
        const val MsgCity = "Please enter your city."
        const val MsgState = "Please enter your state."
        const val MsgOldPassword = "Please enter your old password."
        const val MsgNewPassword = "Please enter your new password."
        const val MsgConfirmPassword = "Please enter confirm password."
        const val MsgEmailOrContact = "Please enter email id or contact no."
        const val MsgChooseEmailOrContact = "Choose Either Email Id or Contact No."
        const val MsgUserName = "Please enter your username."
        const val MsgPassword = "Please enter your password."
        const val MsgContactNo = "Please enter your mobile number."
        const val MsgOTP = "Please enter OTP."
        const val MsgCorrectOTP = "Please enter correct OTP."
        const val MsgEmailId = "Please enter your email id."
        const val MsgCorrectEmailId = "Please enter your correct email id."
        const val MsgFullName = "Please enter your full name."
        const val MsgLastname = "Please enter your Last Name."
        const val MsgCompanyName = "Please enter company name."
        const val MsgDesignation = "Please enter designation."
        const val MsgExperience = "Please enter experience."
        const val MsgBusinessType = "Please select your business type."
        const val MsgCountry = "Please select your country"
        const val MsgDescription = "Please enter description."
        const val MsgFeedback = "Please enter your Feedback."
        const val MsgMessage = "Enter your message"
    }
}
