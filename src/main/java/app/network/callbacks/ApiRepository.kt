/*
 * Gathers server requests behind one repository. Each public method turns its arguments into an
 * ApiService call and enqueues it with a response wrapper from this package. None returns a value,
 * so results reach the caller only through the callback it passed in. Most calls carry the token
 * field, which is read from FastSave once when the repository is built. apiService, built from
 * ApiClient, serves every request except the two QuickTeller biller lookups; those build a fresh
 * service from QuickTellerApiClient and add headers signed over a timestamp, URL and nonce. No
 * method changes the repository's state, so the methods can be called in any order.
 */
package app.network.callbacks

import app.api.callback.AddAddressCallback
import app.api.callback.AddressListCallback
import app.api.callback.AppConstantCallback
import app.api.callback.BankDetailsCallback
import app.api.callback.BaseResponseCallback
import app.api.callback.BillerListCallback
import app.api.callback.CancelReasonCallback
import app.api.callback.CartCallback
import app.api.callback.CartCountCallback
import app.api.callback.CartSummaryCallback
import app.api.callback.CategoryListCallback
import app.api.callback.CityListCallback
import app.api.callback.CreateOrderCallback
import app.api.callback.DashboardCallback
import app.api.callback.SingleValueCallback as DeleteAddressCallbackHolder
import app.api.callback.DiscountCouponsCallback
import app.api.callback.DoctorListCallback
import app.api.callback.FamilyMembersCallback
import app.api.callback.FreshChatCallback
import app.api.callback.FreshChatIdCallback
import app.api.callback.HmoListListener
import app.api.callback.LockersCallback
import app.api.callback.LogOutCallback
import app.api.callback.LookupCallback
import app.api.callback.MonthlyWalletListCallback
import app.api.callback.NoDataCallback
import app.api.callback.NotificationCountCallback
import app.api.callback.NotificationListListener
import app.api.callback.OffersCallback
import app.api.callback.OrderDetailsCallback
import app.api.callback.MyWalletCallback as OrderSummaryCallback
import app.api.callback.OrdersListListener
import app.api.callback.OtpCallback
import app.api.callback.OtpDataCallback
import app.api.callback.OtpResultCallback
import app.api.callback.OtpStatusCallback
import app.api.callback.OutOfStockCallback
import app.api.callback.OverallWalletCallback
import app.api.callback.PaymentIntentCallback
import app.api.callback.PaymentMethodsCallback
import app.api.callback.BankAccountCallback as PrescriptionDetailsCallback
import app.api.callback.PrescriptionsCallback
import app.api.callback.ProductDetailsCallback
import app.api.callback.ProductListCallback
import app.api.callback.ProductListListener
import app.api.callback.ProductListCallback as ProductSubstituteCallback
import app.api.callback.OtpVerifyCallback as ProfileUpdateCallback
import app.api.callback.QuickTellerCallback
import app.api.callback.RechargeCallback
import app.api.callback.RechargePlansCallback
import app.api.callback.ReferEarnCallback
import app.api.callback.RelationListCallback
import app.api.callback.ReportDetailsCallback
import app.api.callback.ResponseWithoutDataCallback
import app.api.callback.ResultCallback
import app.api.callback.SendOtpCallback
import app.api.callback.SlotSelectCallback
import app.api.callback.SlotsCallback
import app.api.callback.SpecialityCallback
import app.api.callback.StatusCallback
import app.api.callback.StatusMessageCallback
import app.api.callback.StringValueCallback
import app.api.callback.TestReportsListener
import app.api.callback.GlobalSearchListener
import app.api.callback.TextActionCallback
import app.api.callback.TextMessageCallback
import app.api.callback.TokenCallback
import app.api.callback.UpdateAddressCallback
import app.api.callback.UpdatePaymentCallback
import app.api.callback.UploadPrescriptionCallback
import app.api.callback.UserReturnListListener
import app.api.callback.ValueCallback
import app.network.callback.ApiClient
import app.network.callback.ApiService
import app.network.callback.QuickTellerApiClient
import app.network.listeners.diagnostic.DiagnosticCartCallback
import app.network.listeners.diagnostic.DiagnosticCenterCallback
import app.network.listeners.diagnostic.DiagnosticInstructionsCallback
import app.network.listeners.diagnostic.DiagnosticMessageCallback
import app.network.listeners.diagnostic.DiagnosticPackageDetailsCallback
import app.network.listeners.diagnostic.DiagnosticPackageListCallback
import app.network.listeners.diagnostic.DiagnosticTestCallback
import app.network.listeners.diagnostic.DiagnosticTestListCallback
import app.network.listeners.diagnostic.DiagnosticTestListListener
import callbacks.appointment.AppointmentCallback
import callbacks.appointment.DoctorSlotCallback
import callbacks.appointment.BookingResponseCallback as UpdateDoctorAppointmentCallback
import callbacks.eclinic.AppointmentDetailCallback
import callbacks.eclinic.AppointmentListCallback
import callbacks.eclinic.BookEClinicCallback
import callbacks.eclinic.ChatMessagesCallback
import callbacks.eclinic.EClinicActionCallback
import callbacks.eclinic.EClinicBaseCallback
import callbacks.eclinic.EClinicCancelCallback
import callbacks.eclinic.EClinicDoctorSlotCallback
import callbacks.eclinic.EClinicSimpleCallback
import callbacks.eclinic.EClinicResponseCallback
import callbacks.eclinic.RetryPaymentCallback
import callbacks.family.FamilyCallback
import callbacks.family.ZoneListingCallback
import callbacks.popup.PopupListingCallback
import callbacks.popup.ResponseWithoutDataCallback as PopupStatusCallback
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember
import com.belravel.b2c.data.network.models.other.other.ModelProfile
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeRequest
import com.belravel.b2c.data.network.models.requests.AcceptOrderProductRequest
import com.belravel.b2c.data.network.models.requests.AddNewAddressRequest
import com.belravel.b2c.data.network.models.requests.AddNewLockerRequest
import com.belravel.b2c.data.network.models.requests.AddToCartRequest
import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest
import com.belravel.b2c.data.network.models.requests.CancelOrderRequest
import com.belravel.b2c.data.network.models.requests.CreateOrderRequest
import com.belravel.b2c.data.network.models.requests.DeleteMyFamilyMemberRequest
import com.belravel.b2c.data.network.models.requests.EditProductQuantityInOrderRequest
import com.belravel.b2c.data.network.models.requests.IntiatePaymentRequest
import com.belravel.b2c.data.network.models.requests.LoginLocationValidationRequest
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest
import com.belravel.b2c.data.network.models.requests.NotifyProductInStockRequest
import com.belravel.b2c.data.network.models.requests.OrderReOrderRequest
import com.belravel.b2c.data.network.models.requests.RegistrationRequest
import com.belravel.b2c.data.network.models.requests.RequestMedicineRequest
import com.belravel.b2c.data.network.models.requests.ReturnProductsRequest
import com.belravel.b2c.data.network.models.requests.SaveBankDetailsRequest
import com.belravel.b2c.data.network.models.requests.SelectCityRequest
import com.belravel.b2c.data.network.models.requests.TwilioVideoCallTrackRequest
import com.belravel.b2c.data.network.models.requests.UpdateFCMRequest
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.requests.UpdatePopupStatusRequest
import com.belravel.b2c.data.network.models.requests.UploadPrescriptionToPlacedOrderRequest
import com.belravel.b2c.data.network.models.requests.UploadPrescriptionsRequest
import com.belravel.b2c.data.network.models.requests.address.DeleteAddressRequest
import com.belravel.b2c.data.network.models.requests.address.ManageAddressRequest
import com.belravel.b2c.data.network.models.requests.address.ZoneListingRequest
import com.belravel.b2c.data.network.models.requests.appointment.AddDoctorAppointmentRequest
import com.belravel.b2c.data.network.models.requests.appointment.UpdateDoctorAppointmentRequest
import com.belravel.b2c.data.network.models.requests.common.DeletePrescriptionRequest
import com.belravel.b2c.data.network.models.requests.coupon.ApplyCouponsRequest
import com.belravel.b2c.data.network.models.requests.coupon.CouponListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.CreateOrderVisitRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCartSummaryRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageDetailsRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestDetailsRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.RecommendedTestListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.TestReportListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateFreshChatIDRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateOrderTestRequest
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.ConsultationHistoryListRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicCancelApppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicRateAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.RescheduleAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.RetryPaymentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.SelectDoctorListRequest
import com.belravel.b2c.data.network.models.requests.eClinic.SendChatMessageRequest
import com.belravel.b2c.data.network.models.requests.eClinic.UpdateEClinicAppointmentDetailRequest
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyListRequest
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyTransactionRequest
import com.belravel.b2c.data.network.models.responses.VerifyOtpResponses
import com.belravel.b2c.ui.fragments.acceptOrder.OrderAcceptCallback
import com.belravel.b2c.ui.fragments.acceptOrder.OrderActionCallback
import com.belravel.b2c.ui.actvities.root.dashboard.FcmUpdateCallback
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.QuickTellerUtils
import com.google.gson.JsonArray
import java.util.Calendar
import java.util.HashMap

/**
 * Each instance fixes its ApiService and token when it is constructed and never changes them. A
 * token saved after construction is therefore only picked up by a new instance.
 */
class ApiRepository {
    /**
     * Built once per repository and used by every method except fetchQuickTellerBillerItems and
     * fetchQuickTellerCategoryBillers. rechargeQuickTeller also goes through it.
     */
    private val apiService: ApiService =
        ApiClient.getProductionClient().create(ApiService::class.java)

    // Saved user token, or empty when none is stored
    private var token: String = if (FastSave.getInstance().getString("token", null) != null) {
        // Reached only after the read with a null default found a stored token. This second read
        // fetches the same key with an empty-string default.
        FastSave.getInstance().getString("token", "")
    } else {
        ""
    }

    /**
     * Custom getter: it runs on every access, so each QuickTeller request creates its ApiService
     * from QuickTellerApiClient again instead of reusing apiService, which is built on ApiClient.
     */
    private val quickTellerApi: ApiService
        get() =
            QuickTellerApiClient.getClient().create(ApiService::class.java)

    /**
     * Requests the cart count with the token. The wrapper is written with its package path because
     * the imported app.api.callback.CartCountCallback would otherwise be chosen: in Kotlin an
     * explicit import shadows a same-named class of the current package.
     */
    fun fetchHealthProfile(callback: CartCountCallback) {
        apiService.getCartCount(token).enqueue(app.network.callbacks.CartCountCallback(callback))
    }

    /**
     * Sends documentId as the second argument of getCartSummary. The reply comes back through this
     * package's CartSummaryCallback, which is qualified for the same shadowing reason.
     */
    fun fetchVerifiedDocument(callback: CartSummaryCallback, documentId: String) {
        apiService.getCartSummary(token, documentId).enqueue(app.network.callbacks.CartSummaryCallback(callback))
    }

    /**
     * Fetches the cart list for the token. CartListingCallback adapts the response to the
     * CartCallback the caller supplied.
     */
    fun fetchMedicalRecords(callback: CartCallback) {
        apiService.getCartList(token).enqueue(CartListingCallback(callback))
    }

    /**
     * Requests the user profile with the token and routes the reply through this package's
     * OtpVerifyCallback wrapper, which takes an OtpDataCallback.
     */
    fun fetchCartItems(callback: OtpDataCallback) {
        apiService.getUserProfile(token).enqueue(app.network.callbacks.OtpVerifyCallback(callback))
    }

    /**
     * Fetches the city list with only the token; there are no filter or paging arguments.
     */
    fun fetchAppointmentList(callback: CityListCallback) {
        apiService.getCityList(token).enqueue(CityListingCallback(callback))
    }

    /**
     * lat and lng go to getUserReturnList as strings, in that order, after the token. They are
     * passed through without parsing, so any formatting is up to the caller.
     */
    fun fetchSpecialistInfo(
        lat: String, lng: String, userReturnListListener: UserReturnListListener
    ) {
        apiService.getUserReturnList(token, lat, lng).enqueue(ReturnListCallback(userReturnListListener))
    }

    /**
     * Requests the app constants with the token. GetAppConstantCallback delivers them to the
     * AppConstantCallback.
     */
    fun fetchWalletBalance(callback: AppConstantCallback) {
        apiService.getAppConstants(token).enqueue(GetAppConstantCallback(callback))
    }

    /**
     * paginationRequest must be set: the !! throws a NullPointerException before any request is
     * made when it is null. Offset, limit and search are sent without the token.
     */
    fun fetchZoneListing(request: ZoneListingRequest, callback: ZoneListingCallback) {
        val paginationRequest = request.paginationRequest!!
        apiService.getZoneList(
            paginationRequest.offset, paginationRequest.limit, request.search
        ).enqueue(app.network.callbacks.ZoneListingCallback(callback))
    }

    /**
     * Asks for the e-clinic appointment detail of id, using the token.
     * GetAppointmentDetailCallback reports to the AppointmentDetailCallback.
     */
    fun fetchNotificationById(id: Int, callback: AppointmentDetailCallback) {
        apiService.getEClinicAppointmentDetail(token, id).enqueue(GetAppointmentDetailCallback(callback))
    }

    /**
     * Posts the request object with the token to verifyOtp. The outcome reaches an
     * OtpResultCallback through VerifyOtpCallback.
     */
    fun verifyOtp(request: VerifyOtpResponses, callback: OtpResultCallback) {
        apiService.verifyOtp(token, request).enqueue(VerifyOtpCallback(callback))
    }

    /**
     * Unpacks limit, page and status from the request and sends them in that order after the
     * token; the request object itself is not sent.
     */
    fun fetchConsultationHistory(
        request: ConsultationHistoryListRequest, callback: AppointmentListCallback
    ) {
        apiService.getEClinicAppointmentList(token, request.limit, request.page, request.status)
            .enqueue(GetAppointmentListCallback(callback))
    }

    /**
     * Sends the payment initiation request with the token. InitiatePaymentCallback wraps the
     * PaymentIntentCallback.
     */
    fun initiatePayment(callback: PaymentIntentCallback, request: IntiatePaymentRequest) {
        apiService.initiatePayment(token, request).enqueue(InitiatePaymentCallback(callback))
    }

    /**
     * The reply arrives through this package's DashboardCallback, which is qualified to keep it
     * apart from the imported interface of that name.
     */
    fun fetchOrderDetails(orderId: String, callback: DashboardCallback) {
        // The order id is not sent: the dashboard is fetched with the token alone.
        apiService.getDashboard(token).enqueue(app.network.callbacks.DashboardCallback(callback))
    }

    /**
     * Calls loginUser with reference and requestId and no token, so this request needs no stored
     * token.
     */
    fun fetchPaymentStatus(reference: String, requestId: String, callback: OtpStatusCallback) {
        apiService.loginUser(reference, requestId).enqueue(OtpVerifyResultCallback(callback))
    }

    /**
     * getDeliveryDetails takes no arguments, not even the token. DeliveryDetailsCallback feeds the
     * FamilyCallback.
     */
    fun fetchCategories(callback: FamilyCallback) {
        apiService.getDeliveryDetails().enqueue(DeliveryDetailsCallback(callback))
    }

    /**
     * Sends the notification update with the token. SimpleResponseCallback2 passes the outcome to
     * a TextMessageCallback.
     */
    fun updateNotification(
        request: NotificationUpdateRequest, callback: TextMessageCallback
    ) {
        apiService.updateNotification(token, request).enqueue(SimpleResponseCallback2(callback))
    }

    /**
     * Spreads the cart amount, home charges, other charges and tests into separate arguments in
     * that order. No token is sent.
     */
    fun fetchDiagnosticCartSummary(
        request: DiagnosticCartSummaryRequest, callback: DiagnosticCartCallback
    ) {
        apiService.getDiagnosticCartSummary(
            request.cart_amount, request.home_charges, request.other_charges, request.tests
        ).enqueue(DiagnosticCartSummaryCallback(callback))
    }

    /**
     * Sends the stock-notification request to notifyOutOfStockProduct with the token.
     * ProductOutOfStockCallback reports to the OutOfStockCallback.
     */
    fun notifyProductInStock(request: NotifyProductInStockRequest, callback: OutOfStockCallback) {
        apiService.notifyOutOfStockProduct(token, request).enqueue(ProductOutOfStockCallback(callback))
    }

    /**
     * The JSON array is serialised with toString and sent as one string; for example, an array
     * holding 1 and 2 is sent as [1,2]. No token is sent.
     */
    fun fetchDiagnosticCartItems(requestArray: JsonArray, callback: DiagnosticCenterCallback) {
        apiService.getTestProfileCenter(requestArray.toString()).enqueue(DiagnosticCenterListCallback(callback))
    }

    /**
     * Posts the return request to returnOrder with the token. ResponseMessageCallback reports to
     * the ResultCallback.
     */
    fun returnProducts(request: ReturnProductsRequest, callback: ResultCallback) {
        apiService.returnOrder(token, request).enqueue(ResponseMessageCallback(callback))
    }

    /**
     * Arguments go in the order id, type, gender, whereas fetchDiagnosticTestDetails sends type
     * before id. Gender is sent unchanged.
     */
    fun fetchDiagnosticPackageDetails(
        request: DiagnosticPackageDetailsRequest, callback: DiagnosticPackageDetailsCallback
    ) {
        apiService.getPackageDetails(request.id, request.type, request.gender).enqueue(
            app.network.callbacks.DiagnosticPackageDetailsCallback(callback)
        )
    }

    /**
     * Unlike the two QuickTeller lookups below, this recharge goes through apiService with the
     * token and carries no signature, timestamp or nonce.
     */
    fun rechargeQuickTeller(request: QuickTellerRechargeRequest, callback: RechargeCallback) {
        apiService.quicktellerRecharge(token, request).enqueue(QuickTellerRechargeCallback(callback))
    }

    /**
     * Both !! checks throw before any request is made, so paginationRequest and gender must be
     * non-null. Gender is capitalised by changing only its first character: "female" becomes
     * "Female" and "fEMALE" becomes "FEMALE".
     */
    fun fetchDiagnosticPackages(
        request: DiagnosticPackageListRequest, callback: DiagnosticPackageListCallback
    ) {
        val paginationRequest = request.paginationRequest!!
        apiService.getDiagnosticPackageList(
            paginationRequest.offset,
            paginationRequest.limit, request.type, request.gender!!.capitalize(),
            request.center_id,
            request.search
        ).enqueue(DiagnosticPackageCallback(callback))
    }

    /**
     * Posts the rating with the token. ActionResponseCallback forwards the result to the
     * EClinicActionCallback.
     */
    fun rateAppointment(callback: EClinicActionCallback, request: EClinicRateAnAppointmentRequest) {
        apiService.rateEClinicAppointment(token, request).enqueue(ActionResponseCallback(callback))
    }

    /**
     * Sends type first and id second, the reverse of fetchDiagnosticPackageDetails. Gender is
     * passed as it is, without capitalising.
     */
    fun fetchDiagnosticTestDetails(
        request: DiagnosticTestDetailsRequest, callback: DiagnosticTestCallback
    ) {
        apiService.getTestDetails(request.type, request.id, request.gender).enqueue(
            TestDetailsCallback(callback)
        )
    }

    /**
     * Builds an OrderReOrderRequest that holds only order_id, so callers pass just the id.
     */
    fun reorderOrder(callback: StatusMessageCallback, orderId: String) {
        val request = OrderReOrderRequest()
        request.order_id = orderId
        apiService.orderReOrder(token, request).enqueue(ResponseWithMessageCallback(callback))
    }

    /**
     * Has the same preconditions as fetchDiagnosticPackages: paginationRequest and gender must be
     * non-null, and gender is capitalised. Department is added as the last argument, and no token
     * is sent.
     */
    fun fetchDiagnosticTests(
        request: DiagnosticTestListRequest, callback: DiagnosticTestListListener
    ) {
        val paginationRequest = request.paginationRequest!!
        apiService.getDiagnosticTestList(
            paginationRequest.offset,
            paginationRequest.limit,
            request.type,
            request.gender!!.capitalize(),
            request.center_id,
            request.search,
            request.department
        ).enqueue(app.network.callbacks.DiagnosticTestListCallback(callback))
    }

    /**
     * Posts the medicine request with the token. The reply is handled by
     * ResponseMessageCallbackAlt, whereas returnProducts uses ResponseMessageCallback.
     */
    fun requestMedicine(request: RequestMedicineRequest, callback: ResultCallback) {
        apiService.requestMedicine(token, request).enqueue(ResponseMessageCallbackAlt(callback))
    }

    /**
     * Sends type, cart amount and tests as separate values after the token.
     */
    fun fetchCoupons(request: CouponListRequest, callback: DiscountCouponsCallback) {
        apiService.getDiscountCouponsList(token, request.type, request.cart_amount, request.tests)
            .enqueue(app.network.callbacks.DiscountCouponsCallback(callback))
    }

    /**
     * Goes to createDiagnosticOrder. placeOrder sends the same request type to createProductOrder,
     * and createVisitOrder uses a CreateOrderVisitRequest. All three report to a
     * CreateOrderCallback, each through a different wrapper.
     */
    fun createOrder(callback: CreateOrderCallback, request: CreateOrderRequest) {
        apiService.createDiagnosticOrder(token, request).enqueue(CreateOrderCallback2(callback))
    }

    /**
     * Requests the doctor speciality list with the token. DoctorSpecialityCallback reports to the
     * SpecialityCallback.
     */
    fun fetchPendingOrders(callback: SpecialityCallback) {
        apiService.getDoctorSpecialityList(token).enqueue(DoctorSpecialityCallback(callback))
    }

    /**
     * Product-order counterpart of createOrder. CreateOrderResponseCallback handles the reply.
     */
    fun placeOrder(callback: CreateOrderCallback, request: CreateOrderRequest) {
        apiService.createProductOrder(token, request).enqueue(CreateOrderResponseCallback(callback))
    }

    /**
     * getDoctorDateTimeSlot takes no arguments. The reply reaches DoctorSlotCallback through the
     * same-named wrapper of this package.
     */
    fun fetchSpecialists(callback: DoctorSlotCallback) {
        apiService.getDoctorDateTimeSlot().enqueue(app.network.callbacks.DoctorSlotCallback(callback))
    }

    /**
     * Posts the reschedule request with the token. WithoutDataStatusCallback reports to an
     * EClinicCancelCallback.
     */
    fun rescheduleAppointment(
        callback: EClinicCancelCallback, request: RescheduleAppointmentRequest
    ) {
        apiService.rescheduleAppointment(token, request).enqueue(WithoutDataStatusCallback(callback))
    }

    /**
     * doctorId may be null and is handed to getDoctorSlots unchanged, without the token.
     */
    fun fetchDoctorSlots(doctorId: String?, callback: EClinicDoctorSlotCallback) {
        apiService.getDoctorSlots(doctorId).enqueue(DoctorSlotListCallback(callback))
    }

    /**
     * Posts the retry request with the token. This package's RetryPaymentCallback wraps the
     * imported interface of the same name.
     */
    fun retryPayment(callback: RetryPaymentCallback, request: RetryPaymentRequest) {
        apiService.retryEClinicPayment(token, request).enqueue(app.network.callbacks.RetryPaymentCallback(callback))
    }

    /**
     * Requests the FreshChat id with the token. The wrapper is qualified because the imported
     * interface has the same name.
     */
    fun fetchProfileSettings(callback: FreshChatIdCallback) {
        apiService.getFreshChatId(token).enqueue(app.network.callbacks.FreshChatIdCallback(callback))
    }

    /**
     * Sends the bank details with the token. SuccessMessageCallback reports to the ResultCallback.
     */
    fun saveBankDetails(
        request: SaveBankDetailsRequest, callback: ResultCallback
    ) {
        apiService.saveBankDetails(token, request).enqueue(SuccessMessageCallback(callback))
    }

    /**
     * The parameters are swapped on the way out: getHMOList receives filterValue before
     * filterType.
     */
    fun fetchPrescriptionList(filterType: String, filterValue: String, callback: HmoListListener) {
        apiService.getHMOList(token, filterValue, filterType).enqueue(HmoListCallback(callback))
    }

    /**
     * Sends the location request to logRegistrationLocation with the token. UploadPreCallback
     * reports to the BaseResponseCallback.
     */
    fun validateLoginLocation(
        callback: BaseResponseCallback, request: LoginLocationValidationRequest
    ) {
        apiService.logRegistrationLocation(token, request).enqueue(UploadPreCallback(callback))
    }

    /**
     * reportId may be null and is sent to getInstructionsByDepartment without the token.
     */
    fun fetchTestReport(reportId: String?, callback: DiagnosticInstructionsCallback) {
        apiService.getInstructionsByDepartment(reportId).enqueue(InstructionListCallback(callback))
    }

    /**
     * This package's BaseResponseCallback wrapper is built around a ValueCallback. The imported
     * BaseResponseCallback interface is the type that validateLoginLocation receives.
     */
    fun trackVideoCall(
        callback: ValueCallback, request: TwilioVideoCallTrackRequest
    ) {
        apiService.trackTwilioVideoCall(token, request).enqueue(app.network.callbacks.BaseResponseCallback(callback))
    }

    /**
     * Requests the lockers with the token. The reply goes through the package-qualified
     * LockersCallback.
     */
    fun fetchWalletInfo(callback: LockersCallback) {
        apiService.getLockers(token).enqueue(app.network.callbacks.LockersCallback(callback))
    }

    /**
     * Posts the new address with the token. updateAddress sends the same request type to a
     * different endpoint.
     */
    fun addAddress(callback: AddAddressCallback, request: AddNewAddressRequest) {
        apiService.addAddress(token, request).enqueue(app.network.callbacks.AddAddressCallback(callback))
    }

    /**
     * Calls logout with the token. The token field itself is left unchanged here.
     */
    fun fetchUserSettings(callback: LogOutCallback) {
        apiService.logout(token).enqueue(app.network.callbacks.LogOutCallback(callback))
    }

    /**
     * Sends the appointment update without the token. SimpleResponseCallback4 reports to the
     * aliased UpdateDoctorAppointmentCallback.
     */
    fun updateUserSettings(
        request: UpdateDoctorAppointmentRequest, callback: UpdateDoctorAppointmentCallback
    ) {
        apiService.updateDoctorAppointment(request).enqueue(SimpleResponseCallback4(callback))
    }

    /**
     * Spreads month, year, transaction type and wallet type into separate arguments, without the
     * token.
     */
    fun fetchWalletTransactions(
        request: WalletMonthlyTransactionRequest, callback: MonthlyWalletListCallback
    ) {
        apiService.getWalletMonthlyTransaction(
            request.month, request.year, request.transaction_type, request.wallet_type
        ).enqueue(app.network.callbacks.MonthlyDebitWalletCallback(callback))
    }

    /**
     * Sends the edit request without the token. BaseResponseCallback2 reports to the
     * EClinicBaseCallback.
     */
    fun updateAppointmentDetail(
        request: UpdateEClinicAppointmentDetailRequest,
        callback: EClinicBaseCallback
    ) {
        apiService.editEClinicAppointmentDetail(request).enqueue(BaseResponseCallback2(callback))
    }

    /**
     * Requests the family member list with the token. MyFamilyListCallback reports to the
     * FamilyMembersCallback.
     */
    fun fetchBillerDetails(billerId: String, callback: FamilyMembersCallback) {
        apiService.getFamilyMemberList(token).enqueue(MyFamilyListCallback(callback))
    }

    /**
     * Posts to updateEClinicPaymentStatus. The wrapper is given the request as well as the
     * callback. updatePaymentStatus takes the same arguments but posts to updatePayment with
     * another wrapper.
     */
    fun updatePayment(callback: UpdatePaymentCallback, request: UpdatePaymentRequest) {
        apiService.updateEClinicPaymentStatus(token, request).enqueue(UpdatePaymentCallback2(request, callback))
    }

    /**
     * Sends filterType, fromDate, toDate and search in that order after the token.
     */
    fun fetchFilteredOrders(
        callback: OrdersListListener, filterType: String, fromDate: String, toDate: String, search: String
    ) {
        apiService.getOrderList(token, filterType, fromDate, toDate, search).enqueue(OrdersListCallback(callback))
    }

    /**
     * Sends the id update with the token. FreshChatIdCallback2 reports to the FreshChatCallback.
     */
    fun updateFreshChatId(request: UpdateFreshChatIDRequest, callback: FreshChatCallback) {
        apiService.updateFreshChatIdInServer(token, request).enqueue(FreshChatIdCallback2(callback))
    }

    /**
     * Posts the acceptance to confirmOrder with the token. AcceptOrderCallback reports to the
     * OrderAcceptCallback.
     */
    fun acceptOrderProduct(
        callback: OrderAcceptCallback, request: AcceptOrderProductRequest
    ) {
        apiService.confirmOrder(token, request).enqueue(AcceptOrderCallback(callback))
    }

    /**
     * getWalletBalance takes no arguments. The reply reaches the MyWalletCallback that is imported
     * under the alias OrderSummaryCallback.
     */
    fun fetchOrderSummary(callback: OrderSummaryCallback) {
        apiService.getWalletBalance().enqueue(WalletBalanceCallback(callback))
    }

    /**
     * Sends the test update without the token. EmptyResponseCallback reports to the
     * DiagnosticMessageCallback.
     */
    fun updateOrderTest(
        request: UpdateOrderTestRequest, callback: DiagnosticMessageCallback
    ) {
        apiService.updateOrderTest(request).enqueue(EmptyResponseCallback(callback))
    }

    /**
     * Posts the accept or reject request with the token. ActionResultCallback reports to the
     * EClinicResponseCallback.
     */
    fun respondToReschedule(
        callback: EClinicResponseCallback, request: AcceptRejectRescheduleAppointmentRequest
    ) {
        apiService.acceptRejectAppointment(token, request).enqueue(ActionResultCallback(callback))
    }

    /**
     * type, offset and limit are strings and are sent in that order after the token.
     */
    fun fetchBillPayments(callback: NotificationListListener, type: String, offset: String, limit: String) {
        apiService.getNotificationList(token, type, offset, limit).enqueue(NotificationListingCallback(callback))
    }

    /**
     * Posts to updatePayment, and the wrapper again receives both the request and the callback. It
     * is qualified because the imported interface shares the name UpdatePaymentCallback.
     */
    fun updatePaymentStatus(callback: UpdatePaymentCallback, request: UpdatePaymentRequest) {
        apiService.updatePayment(token, request).enqueue(app.network.callbacks.UpdatePaymentCallback(request, callback))
    }

    /**
     * Uses the same request and callback types as addAddress, but calls updateAddress and replies
     * through SimpleResponseCallback3.
     */
    fun updateAddress(callback: AddAddressCallback, request: AddNewAddressRequest) {
        apiService.updateAddress(token, request).enqueue(SimpleResponseCallback3(callback))
    }

    /**
     * Requests the notification count with the token, through the package-qualified wrapper.
     */
    fun fetchMyOrders(callback: NotificationCountCallback) {
        apiService.getNotificationCount(token).enqueue(app.network.callbacks.NotificationCountCallback(callback))
    }

    /**
     * Sends the popup request without the token. The popup ResponseWithoutDataCallback is aliased
     * to PopupStatusCallback to keep it apart from app.api.callback.ResponseWithoutDataCallback.
     */
    fun updatePopupStatus(
        request: UpdatePopupStatusRequest,
        callback: PopupStatusCallback

    ) {
        apiService.popupCompleted(request).enqueue(SimpleResultCallback(callback))
    }

    /**
     * Sends the appointment without the token. AddDoctorAppointmentCallback reports to the
     * AppointmentCallback.
     */
    fun addDoctorAppointment(
        request: AddDoctorAppointmentRequest, callback: AppointmentCallback
    ) {
        apiService.addDoctorAppointment(request).enqueue(AddDoctorAppointmentCallback(callback))
    }

    /**
     * channel defaults to AppConstants.instance.smsChannel, which is read on each call that omits
     * channel. Because callback follows a defaulted parameter, callers that skip channel cannot
     * pass callback by position.
     */
    fun getOTPResponse(
        mobileNumber: String,
        otpType: String,
        channel: String = AppConstants.instance.smsChannel,
        callback: SendOtpCallback
    ) {
        apiService.getOtp(token, mobileNumber, otpType, channel).enqueue(app.network.callbacks.SendOtpCallback(callback))
    }

    /**
     * Posts the prescriptions with the token. PrescriptionUploadCallback reports to the
     * UploadPrescriptionCallback, the callback type uploadPrescriptionToOrder also uses.
     */
    fun uploadPrescriptions(
        callback: UploadPrescriptionCallback, request: UploadPrescriptionsRequest
    ) {
        apiService.uploadPrescription(token, request).enqueue(PrescriptionUploadCallback(callback))
    }

    /**
     * Posts the new member with the token. JsonStatusCallback reports to a QuickTellerCallback,
     * the same callback type updateFamilyMember uses.
     */
    fun addFamilyMember(request: MyFamilyDataAddMember, callback: QuickTellerCallback) {
        apiService.addFamilyMember(token, request).enqueue(JsonStatusCallback(callback))
    }

    /**
     * Requests the offers list with the token. GetOffersListingCallback reports to the
     * OffersCallback.
     */
    fun fetchTestResults(callback: OffersCallback) {
        apiService.getOffersList(token).enqueue(GetOffersListingCallback(callback))
    }

    /**
     * Wraps prescriptions and orderId in an UploadPrescriptionToPlacedOrderRequest. prescriptions
     * is a single string and is sent as given.
     */
    fun uploadPrescriptionToOrder(
        callback: UploadPrescriptionCallback, prescriptions: String, orderId: String
    ) {
        val request = UploadPrescriptionToPlacedOrderRequest()
        request.order_id = orderId
        request.prescriptions = prescriptions
        apiService.savePrescriptionToOrder(token, request).enqueue(app.network.callbacks.UploadPrescriptionCallback(callback))
    }

    /**
     * Posts the locker request with the token. AddNewAddressCallback reports to an
     * UpdateAddressCallback.
     */
    fun addLocker(callback: UpdateAddressCallback, request: AddNewLockerRequest) {
        apiService.addLocker(token, request).enqueue(AddNewAddressCallback(callback))
    }

    /**
     * Requests the details of orderId with the token, through the package-qualified
     * OrderDetailsCallback.
     */
    fun fetchOrderStatus(callback: OrderDetailsCallback, orderId: String) {
        apiService.getOrderDetails(token, orderId).enqueue(app.network.callbacks.OrderDetailsCallback(callback))
    }

    /**
     * registerUser sends no token, so it does not depend on a stored one. VerifyOtpStatusCallback
     * reports to the OtpCallback.
     */
    fun registerUser(request: RegistrationRequest, callback: OtpCallback) {
        apiService.registerUser(request).enqueue(VerifyOtpStatusCallback(callback))
    }

    /**
     * The wrapper is this package's ResponseWithoutDataCallback, qualified because the same name
     * is also imported from app.api.callback.
     */
    fun applyCoupon(request: ApplyCouponsRequest, callback: StatusCallback) {
        apiService.applyCoupon(token, request).enqueue(app.network.callbacks.ResponseWithoutDataCallback(callback))
    }

    /**
     * Sends the transaction type and wallet type only, without the token.
     */
    fun fetchWalletMonthlyList(
        request: WalletMonthlyListRequest, callback: OverallWalletCallback
    ) {
        apiService.getWalletOverAllTransaction(request.transaction_type, request.wallet_type).enqueue(WalletTransactionsCallback(callback))
    }

    /**
     * Sends the city selection with the token. SimpleResponseCallback reports to the
     * NoDataCallback.
     */
    fun selectCity(request: SelectCityRequest, callback: NoDataCallback) {
        apiService.selectCity(token, request).enqueue(SimpleResponseCallback(callback))
    }

    /**
     * Books without the token. BookAppointmentCallback reports to the BookEClinicCallback.
     */
    fun bookAppointment(
        request: EClinicBookAnAppointmentRequest, callback: BookEClinicCallback
    ) {
        apiService.bookEClinicAppointment(request).enqueue(BookAppointmentCallback(callback))
    }

    /**
     * Requests the payment method for orderId with the token.
     */
    fun fetchOrderInvoice(callback: PaymentMethodsCallback, orderId: String) {
        apiService.getPaymentMethod(token, orderId).enqueue(app.network.callbacks.PaymentMethodsCallback(callback))
    }

    /**
     * Posts the cancellation with the token. AppointmentActionCallback reports to the
     * EClinicSimpleCallback.
     */
    fun cancelAppointment(
        callback: EClinicSimpleCallback, request: EClinicCancelApppointmentRequest
    ) {
        apiService.cancelEClinicAppointment(token, request).enqueue(AppointmentActionCallback(callback))
    }

    /**
     * Builds the signed headers by hand (authorisation, a signature over method, URL and
     * timestamp, the timestamp and a nonce) and sends them through quickTellerApi, which is built
     * anew for this call.
     */
    fun fetchQuickTellerBillerItems(billerId: String, callback: RechargePlansCallback) {
        // The clock is read once and the timestamp is derived from that single reading. Integer
        // division truncates, so 5_999 ms gives "5".
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        // Request time in seconds, part of the signed request
        val timestamp = "" + (currentTimeMillis / 1000).toString()
        // The billerId placeholder is replaced before signing; for example, billerId "42" appends
        // billers/42/paymentitems to what ServerUrl.of returns.
        val newURL = app.network.callback.ServerUrl.of("https://saturn.interswitchng.com/api/v2/quickteller/", "quickteller/") +
                "billers/{billerId}/paymentitems".replace("{billerId}", billerId)
        // The same timestamp string is both signed and sent as its own argument, so it is computed
        // once above. Reading the clock separately for each could make the two values disagree.
        // The signature covers "GET" and this URL, so both have to describe the request that
        // getBillerPaymentItems makes. The nonce is taken fresh on every call.
        quickTellerApi.getBillerPaymentItems(
            QuickTellerUtils.getAuthorisation(),
            QuickTellerUtils.getSignature("GET", newURL, timestamp),
            timestamp,
            QuickTellerUtils.getNonce(),
            billerId
        ).enqueue(BillerItemsCallback(callback))
    }

    /**
     * Posts the coupon removal with the token. WithoutDataSuccessCallback reports to the
     * ResultCallback.
     */
    fun cancelCoupon(request: CancelCouponsRequest, callback: ResultCallback) {
        apiService.removeCoupon(token, request).enqueue(WithoutDataSuccessCallback(callback))
    }

    /**
     * getPopupListing takes no arguments and no token.
     */
    fun fetchPopupStatus(callback: PopupListingCallback) {
        apiService.getPopupListing().enqueue(app.network.callbacks.PopupListingCallback(callback))
    }

    /**
     * All three arguments may be null and are assigned unchanged to a new CancelOrderRequest.
     * ListErrorCallback reports to the LookupCallback.
     */
    fun cancelOrder(
        callback: LookupCallback, orderId: String?, cancelReasonId: String?, comment: String?
    ) {
        val request = CancelOrderRequest()
        request.orderId = orderId
        request.cancel_reason_id = cancelReasonId
        request.comment = comment
        apiService.cancelOrder(token, request).enqueue(ListErrorCallback(callback))
    }

    /**
     * productId is sent to getMyPrescriptions without the token.
     */
    fun fetchCartProducts(
        productId: String, type: String, page: String, callback: PrescriptionsCallback
    ) {
        apiService.getMyPrescriptions(productId).enqueue(PrescriptionListCallback(callback))
    }

    /**
     * Posts to createOrderVist with the token. OrderCreationCallback reports to the
     * CreateOrderCallback.
     */
    fun createVisitOrder(
        request: CreateOrderVisitRequest,
        callback: CreateOrderCallback
    ) {
        apiService.createOrderVist(token, request).enqueue(OrderCreationCallback(callback))
    }

    /**
     * Sends orderId and then productId to getCategoryList after the token.
     */
    fun fetchOrderByIds(orderId: String, productId: String, callback: CategoryListCallback) {
        apiService.getCategoryList(token, orderId, productId).enqueue(CategoryListingCallback(callback))
    }

    /**
     * Only address_id is taken from the request and sent after the token. DeleteAddressCallback
     * reports to the SingleValueCallback, which is imported here as DeleteAddressCallbackHolder.
     */
    fun deleteAddress(request: DeleteAddressRequest, callback: DeleteAddressCallbackHolder) {
        apiService.deleteAddress(token, request.address_id)
            .enqueue(DeleteAddressCallback(callback))
    }

    /**
     * date is sent to getProductDetails as its second argument, after the token.
     */
    fun fetchAppointmentSlots(callback: ProductDetailsCallback, date: String) {
        apiService.getProductDetails(token, date).enqueue(app.network.callbacks.ProductDetailsCallback(callback))
    }

    /**
     * Wraps userId in a DeleteMyFamilyMemberRequest that holds only user_id.
     */
    fun deleteFamilyMember(userId: String, callback: StringValueCallback) {
        val request = DeleteMyFamilyMemberRequest()
        request.user_id = userId
        apiService.deleteFamilyMemberDetail(token, request).enqueue(DeleteFamilyMemberCallback(callback))
    }

    /**
     * The map is handed to getProductList as it is, alongside the token.
     */
    fun fetchProductsByMap(callback: ProductListListener, map: HashMap<String, String>) {
        apiService.getProductList(token, map).enqueue(app.network.callbacks.ProductListCallback(callback))
    }

    /**
     * Calls removeItemFromCart with orderId after the token. EditToCartCallback reports to a
     * SlotSelectCallback; fetchOrderReceipt uses the same callback type with AddToCartCallback.
     */
    fun fetchOrderTracking(callback: SlotSelectCallback, orderId: String) {
        apiService.removeItemFromCart(token, orderId).enqueue(EditToCartCallback(callback))
    }

    /**
     * Sends the profile with the token. OtpVerificationCallback reports to the OtpVerifyCallback,
     * which is imported as ProfileUpdateCallback.
     */
    fun updateProfile(profile: ModelProfile, callback: ProfileUpdateCallback) {
        apiService.updateProfile(token, profile).enqueue(OtpVerificationCallback(callback))
    }

    /**
     * Sends the delete request without the token. WithoutDataCallback reports to the
     * ResponseWithoutDataCallback.
     */
    fun deletePrescription(
        request: DeletePrescriptionRequest,
        callback: ResponseWithoutDataCallback
    ) {
        apiService.deletePrescription(request).enqueue(WithoutDataCallback(callback))
    }

    /**
     * Calls removePrescription with orderId after the token.
     */
    fun fetchOrderReceipt(callback: SlotSelectCallback, orderId: String) {
        apiService.removePrescription(token, orderId).enqueue(AddToCartCallback(callback))
    }

    /**
     * Only gender is sent, unchanged, unlike the list calls that capitalise it.
     */
    fun fetchRecommendedTests(
        request: RecommendedTestListRequest, callback: DiagnosticTestListCallback
    ) {
        apiService.getRecommendedTestList(request.gender).enqueue(RecommendedTestCallback(callback))
    }

    /**
     * Builds an AddToCartRequest from productId and quantity, both strings. EditToCartCallback2
     * reports to a TokenCallback.
     */
    fun addToCart(callback: TokenCallback, productId: String, quantity: String) {
        val request = AddToCartRequest()
        request.product_id = productId
        request.quantity = quantity
        apiService.addToCart(token, request).enqueue(EditToCartCallback2(callback))
    }

    /**
     * Requests the refer-and-earn data with the token. ReferAndEarnCallback reports to the
     * ReferEarnCallback.
     */
    fun fetchNotifications(callback: ReferEarnCallback) {
        apiService.getReferAndEarn(token).enqueue(ReferAndEarnCallback(callback))
    }

    /**
     * Edit counterpart of addFamilyMember: it uses the same request and callback types, but calls
     * editFamilyMemberDetail and replies through JsonResponseCallback.
     */
    fun updateFamilyMember(request: MyFamilyDataAddMember, callback: QuickTellerCallback) {
        apiService.editFamilyMemberDetail(token, request).enqueue(JsonResponseCallback(callback))
    }

    /**
     * Requests the family relation list with the token, through the package-qualified wrapper.
     */
    fun fetchCurrentUserProfile(callback: RelationListCallback) {
        apiService.getFamilyRelationList(token).enqueue(app.network.callbacks.RelationListCallback(callback))
    }

    /**
     * orderId, productId and quantity are sent to deleteProductItem as separate arguments after
     * the token. AcceptOrderCallback2 reports to the OrderActionCallback.
     */
    fun editProductQuantityInOrder(
        callback: OrderActionCallback, orderId: String, productId: String, quantity: String
    ) {
        val request = EditProductQuantityInOrderRequest()
        request.order_id = orderId
        request.product_id = productId
        request.quantity = quantity
        apiService.deleteProductItem(token, orderId, productId, quantity)
            .enqueue(AcceptOrderCallback2(callback))
    }

    /**
     * Sends appointmentId to getLabVisitDetails after the token. TestReportsDetailsCallback
     * reports to the ReportDetailsCallback.
     */
    fun fetchAppointmentForm(appointmentId: String, callback: ReportDetailsCallback) {
        apiService.getLabVisitDetails(token, appointmentId).enqueue(TestReportsDetailsCallback(callback))
    }

    /**
     * Sends the FCM update with the token, through the package-qualified FcmUpdateCallback.
     */
    fun updateFcmToken(request: UpdateFCMRequest, callback: FcmUpdateCallback) {
        apiService.updateFCM(token, request).enqueue(app.network.callbacks.FcmUpdateCallback(callback))
    }

    /**
     * paginationRequest is read twice with !!, so a null value throws before anything is sent.
     * Limit comes before offset, both as strings, and the token goes last; for example, limit 10
     * and offset 20 are sent as "10" then "20".
     */
    fun fetchTestReports(request: TestReportListRequest, callback: TestReportsListener) {
        apiService.getLinsPatientDetail(
            request.mobile,
            request.paginationRequest!!.limit.toString(),
            request.paginationRequest!!.offset.toString(),
            request.search,
            token
        ).enqueue(ReportsListCallback(callback))
    }

    /**
     * Sends ticketId to forgotPassword with no token. ForgotPasswordCallback reports to the
     * TextActionCallback.
     */
    fun fetchSupportTicket(ticketId: String, callback: TextActionCallback) {
        apiService.forgotPassword(ticketId).enqueue(ForgotPasswordCallback(callback))
    }

    /**
     * Only address_type is read from the request and sent after the token.
     */
    fun fetchAddresses(request: ManageAddressRequest, callback: AddressListCallback) {
        apiService.getAddressList(token, request.address_type).enqueue(app.network.callbacks.AddressListCallback(callback))
    }

    /**
     * The token goes third, after doctorId and the integer type.
     */
    fun fetchDoctorFees(callback: SlotsCallback, doctorId: String, type: Int) {
        apiService.getAvailableSlotsBooking(doctorId, type, token).enqueue(AvailableTimeSlotsCallback(callback))
    }

    /**
     * page is passed both to searchProducts and to GlobalSearchCallback.
     */
    fun fetchProductList(
        categoryId: String, sortBy: String, search: String, page: Int, callback: GlobalSearchListener
    ) {
        apiService.searchProducts(token, categoryId, sortBy, search, page)
            .enqueue(GlobalSearchCallback(page, callback))
    }

    /**
     * Sends prescriptionId and orderId to resolveBankAccount after the token. The reply reaches
     * the BankAccountCallback, which is imported as PrescriptionDetailsCallback.
     */
    fun fetchPrescriptionDetails(prescriptionId: String, orderId: String, callback: PrescriptionDetailsCallback) {
        apiService.resolveBankAccount(token, prescriptionId, orderId)
            .enqueue(BankAccountDetailsCallback(callback))
    }

    /**
     * limit comes before offset here, and no token is sent.
     */
    fun fetchDoctorList(
        request: SelectDoctorListRequest, callback: DoctorListCallback

    ) {
        apiService.getEClinicDoctorList(
            request.limit, request.offset, request.speciality, request.search, request.sortBy
        ).enqueue(SelectDoctorListingCallback(callback))
    }

    /**
     * Requests the bank details with the token, through the package-qualified BankDetailsCallback.
     */
    fun fetchDeliveryDetails(callback: BankDetailsCallback) {
        apiService.getBankDetails(token).enqueue(app.network.callbacks.BankDetailsCallback(callback))
    }

    /**
     * Follows the same signing steps as fetchQuickTellerBillerItems, for the billers of one
     * category.
     */
    fun fetchQuickTellerCategoryBillers(categoryId: Int, callback: BillerListCallback) {
        // The clock is read once; for example, 12_345 ms gives the timestamp "12".
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        // Request time in seconds, part of the signed request
        val timestamp = "" + (currentTimeMillis / 1000).toString()
        // categoryId is put into the path before signing; for example, 3 gives
        // categorys/3/billers. The same categoryId is also passed to getCategoryBillers.
        val newURL = app.network.callback.ServerUrl.of("https://saturn.interswitchng.com/api/v2/quickteller/", "quickteller/") +
                "categorys/{id}/billers".replace("{id}", categoryId.toString())
        // The signature covers "GET" and newURL, so the path built above has to match the request
        // getCategoryBillers makes. The nonce is taken fresh on each call.
        quickTellerApi.getCategoryBillers(
            QuickTellerUtils.getAuthorisation(),
            QuickTellerUtils.getSignature("GET", newURL, timestamp),
            timestamp,
            QuickTellerUtils.getNonce(),
            categoryId
        ).enqueue(CategoryBillersCallback(callback))
    }

    /**
     * mobile and reportId are sent to getCancelOrderReasons without the token.
     */
    fun fetchLabReports(mobile: String, reportId: String, callback: CancelReasonCallback) {
        apiService.getCancelOrderReasons(mobile, reportId).enqueue(app.network.callbacks.CancelReasonCallback(callback))
    }

    /**
     * Requests the substitutes for orderId with the token. SubstituteProductCallback reports to
     * the ProductListCallback, which is imported as ProductSubstituteCallback.
     */
    fun fetchPrescriptionOrder(orderId: String, callback: ProductSubstituteCallback) {
        apiService.getProductSubstitutes(token, orderId).enqueue(SubstituteProductCallback(callback))
    }

    /**
     * Loading messages and sending one both report through ChatMessagesResponseCallback to a
     * ChatMessagesCallback, so one callback can serve both.
     */
    fun fetchChatMessages(appointmentId: String, callback: ChatMessagesCallback) {
        apiService.getEClinicChatMessages(token, appointmentId).enqueue(ChatMessagesResponseCallback(callback))
    }

    /**
     * Posts the message with the token. The reply is handled the same way as in fetchChatMessages.
     */
    fun sendChatMessage(request: SendChatMessageRequest, callback: ChatMessagesCallback) {
        apiService.sendEClinicChatMessage(token, request).enqueue(ChatMessagesResponseCallback(callback))
    }
}
