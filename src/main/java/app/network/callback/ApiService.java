/*
 * Describes each HTTP request the client makes as an annotated Retrofit method, so that Retrofit
 * can generate an implementation that builds, sends and parses the call. A method's annotations
 * give the verb and a path relative to the configured base URL. Its parameters fill in headers,
 * path segments, query strings, form fields or a converted body. Each method only returns a Call:
 * nothing goes over the network until the caller runs execute or enqueue on it, and a Call
 * instance can run only once unless it is cloned. Most endpoints read the session value from a
 * "token" header, so callers must obtain it before invoking them.
 */
package app.network.callback;

import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember;
import com.belravel.b2c.data.network.models.other.creditNaira.WalletBalanceResponse;
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;
import com.belravel.b2c.data.network.models.other.diagnostic.InstructionListResponse;
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel;
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel;
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel;
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticTest;
import com.belravel.b2c.data.network.models.other.diagnosticTest.RecommededTestListResponse;
import com.belravel.b2c.data.network.models.other.forgotPassword.ForgotPasswordResponse;
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse;
import com.belravel.b2c.data.network.models.other.myFamily.MyFamilyListResponse;
import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletResponse;
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionResponse;
import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.other.other.DeleteFamilyMemberResponse;
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse;
import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse;
import com.belravel.b2c.data.network.models.other.other.ModelProfile;
import com.belravel.b2c.data.network.models.other.other.ModelSubstituteProductResponse;
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeRequest;
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse;
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.BillerItemsResponse;
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.CategoryBillersResponse;
import com.belravel.b2c.data.network.models.other.relationlist.RelationListResponse;
import com.belravel.b2c.data.network.models.other.reportDetails.TestReportsDetailsResponse;
import com.belravel.b2c.data.network.models.other.reports.ReportsListResponse;
import com.belravel.b2c.data.network.models.requests.AcceptOrderProductRequest;
import com.belravel.b2c.data.network.models.requests.AddNewAddressRequest;
import com.belravel.b2c.data.network.models.requests.AddNewLockerRequest;
import com.belravel.b2c.data.network.models.requests.AddToCartRequest;
import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest;
import com.belravel.b2c.data.network.models.requests.CancelOrderRequest;
import com.belravel.b2c.data.network.models.requests.CreateOrderRequest;
import com.belravel.b2c.data.network.models.requests.DeleteMyFamilyMemberRequest;
import com.belravel.b2c.data.network.models.requests.IntiatePaymentRequest;
import com.belravel.b2c.data.network.models.requests.LoginLocationValidationRequest;
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest;
import com.belravel.b2c.data.network.models.requests.NotifyProductInStockRequest;
import com.belravel.b2c.data.network.models.requests.OrderReOrderRequest;
import com.belravel.b2c.data.network.models.requests.RegistrationRequest;
import com.belravel.b2c.data.network.models.requests.RequestMedicineRequest;
import com.belravel.b2c.data.network.models.requests.ReturnProductsRequest;
import com.belravel.b2c.data.network.models.requests.SaveBankDetailsRequest;
import com.belravel.b2c.data.network.models.requests.SelectCityRequest;
import com.belravel.b2c.data.network.models.requests.TwilioVideoCallTrackRequest;
import com.belravel.b2c.data.network.models.requests.UpdateFCMRequest;
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest;
import com.belravel.b2c.data.network.models.requests.UpdatePopupStatusRequest;
import com.belravel.b2c.data.network.models.requests.UploadPrescriptionToPlacedOrderRequest;
import com.belravel.b2c.data.network.models.requests.UploadPrescriptionsRequest;
import com.belravel.b2c.data.network.models.requests.appointment.AddDoctorAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.appointment.UpdateDoctorAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.common.DeletePrescriptionRequest;
import com.belravel.b2c.data.network.models.requests.coupon.ApplyCouponsRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.CreateOrderVisitRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateFreshChatIDRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateOrderTestRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicCancelApppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicRateAnAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.RescheduleAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.SendChatMessageRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.RetryPaymentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.UpdateEClinicAppointmentDetailRequest;
import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse;
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;
import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse;
import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;
import com.belravel.b2c.data.network.models.responses.CartListingResponse;
import com.belravel.b2c.data.network.models.responses.CartSummaryResponse;
import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;
import com.belravel.b2c.data.network.models.responses.CityListingResponse;
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse;
import com.belravel.b2c.data.network.models.responses.DeleteAddressResponse;
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse;
import com.belravel.b2c.data.network.models.responses.EditToCartResponse;
import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse;
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse;
import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse;
import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse;
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse;
import com.belravel.b2c.data.network.models.responses.GetLockersResponse;
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;
import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse;
import com.belravel.b2c.data.network.models.responses.GetPaymentMethodsResponse;
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse;
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse;
import com.belravel.b2c.data.network.models.responses.GoogleMatrixAPIResponse;
import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse;
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse;
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse;
import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;
import com.belravel.b2c.data.network.models.responses.OrdersListResponse;
import com.belravel.b2c.data.network.models.responses.PopupListingResponse;
import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse;
import com.belravel.b2c.data.network.models.responses.TestDetailsResponse;
import com.belravel.b2c.data.network.models.responses.UpdateFreshChatIDResponse;
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse;
import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse;
import com.belravel.b2c.data.network.models.responses.VerifyOtpResponses;
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse;
import com.belravel.b2c.data.network.models.responses.common.BaseResponse;
import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.BookEClinicDoctorAppointmentResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.ChatMessagesResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.RetryPaymentResponse;
import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit checks a method's annotations when that method is first invoked, not at compile time. A
 * mistake such as a body on a plain DELETE, or a Field parameter without FormUrlEncoded, therefore
 * surfaces as an exception on first use of that one method.
 */
public interface ApiService {

    /**
     * Retrofit URL-encodes the id and puts it into the path segment; a null id throws
     * IllegalArgumentException before any request is built. The path has no "v1/" prefix, unlike
     * most endpoints here. The reply stays an untyped JsonObject, so callers read its fields by
     * name.
     */
    @DELETE("cart/removePrescription/{id}")
    Call<JsonObject> removePrescription(@Header("token") String token, @Path("id") String id);

    /**
     * No token header is attached, so everything the server receives is in the serialized body.
     * Passing a null body throws IllegalArgumentException when the request is built.
     */
    @PUT("v1/MS_deletePrescription")
    Call<ResponseWithoutData> deletePrescription(@Body DeletePrescriptionRequest requestData);

    /**
     * Returns the same response type as savePrescriptionToOrder, so one handler can parse both
     * replies. Only the path and the request class differ.
     */
    @POST("v1/MS_uploadPrescription")
    Call<UploadPrescriptionResponse> uploadPrescription(@Header("token") String token, @Body UploadPrescriptionsRequest requestData);

    /**
     * Attaches prescription data to an order that already exists, while uploadPrescription sends
     * an upload that is not tied to an order.
     */
    @POST("v1/MS_savePrescription")
    Call<UploadPrescriptionResponse> savePrescriptionToOrder(@Header("token") String token, @Body UploadPrescriptionToPlacedOrderRequest requestData);

    /**
     * An absolute url replaces the base URL entirely, and a relative one is resolved against it.
     * The body comes back as an unconverted ResponseBody, which the caller must close after
     * reading so the underlying connection is released.
     */
    @GET
    Call<ResponseBody> getRawResponse(@Url String url);

    /**
     * Uses the same full-URL mechanism as getRawResponse, but the configured converter parses the
     * body into a typed object. The caller therefore has to build the complete URL, including its
     * query string.
     */
    @GET
    Call<GoogleMatrixAPIResponse> getGoogleMatrixResponse(@Url String url);

    @GET("v1/MS_getAppConstants")
    Call<GetAppConstantResponse> getAppConstants(@Header("token") String token);

    /**
     * A plain DELETE annotation cannot carry a body, so every selector travels as a query
     * parameter. All three are Strings, so the caller formats the numbers. For example, order_id
     * "12", product_id "7" and quantity "2" produce
     * v1/MS_deleteProductItem?order_id=12&product_id=7&quantity=2. A null value drops that
     * parameter instead of sending an empty one.
     */
    @DELETE("v1/MS_deleteProductItem")
    Call<ResponseWithoutData> deleteProductItem(@Header("token") String token, @Query("order_id") String order_id, @Query("product_id")String product_id,@Query("quantity")String quantity);

    @GET("v1/MS_getCartCount")
    Call<CartCountReponse> getCartCount(@Header("token") String token);

    /**
     * Parses into AddNewAddressResponse, the same type addAddress uses, so lockers and addresses
     * share one reply handler.
     */
    @POST("v1/MS_addLocker")
    Call<AddNewAddressResponse> addLocker(@Header("token") String token, @Body AddNewLockerRequest requestData);

    @GET("v1/MS_getLockers")
    Call<GetLockersResponse> getLockers(@Header("token") String token);

    @GET("v1/MS_getFreshChatId")
    Call<GetFreshChatIdResponse> getFreshChatId(@Header("token") String token);

    /**
     * Sends no token header, so the request body alone describes the appointment.
     */
    @POST("v1/MS_addAppointment")
    Call<AddDoctorAppointmentResponse> addDoctorAppointment(@Body AddDoctorAppointmentRequest requestData);

    /**
     * Also sends no token header. The reply carries no payload, only the fields of
     * ResponseWithoutData.
     */
    @PUT("v1/MS_updateDrAppointment")
    Call<ResponseWithoutData> updateDoctorAppointment(@Body UpdateDoctorAppointmentRequest requestData);

    /**
     * A null addressId omits address_id from the query, so the summary is requested without an
     * address.
     */
    @GET("v1/MS_cartSummary")
    Call<CartSummaryResponse> getCartSummary(@Header("token") String token, @Query("address_id") String addressId);

    /**
     * Shares CreateOrderRequest and CreateOrderResponse with createDiagnosticOrder; only the path
     * tells the two kinds of order apart.
     */
    @POST("v1/MS_createProductOrder")
    Call<CreateOrderResponse> createProductOrder(@Header("token") String token, @Body CreateOrderRequest requestData);

    @POST("v1/MS_initiatePayment")
    Call<IntiatePaymentResponse> initiatePayment(@Header("token") String token, @Body IntiatePaymentRequest requestData);

    /**
     * Sends the same request and response types as updateEClinicPaymentStatus. Which backend
     * record gets updated depends only on the path.
     */
    @PUT("v1/MS_updatePayment")
    Call<UpdatePaymentResponse> updatePayment(@Header("token") String token, @Body UpdatePaymentRequest requestData);

    @PUT("v1/MS_eclinicUpdatePaymentStatus")
    Call<UpdatePaymentResponse> updateEClinicPaymentStatus(@Header("token") String token, @Body UpdatePaymentRequest requestData);

    /**
     * Pages with limit and offset passed as Strings. Any filter left null, such as speciality,
     * search or sortBy, is omitted from the query rather than sent empty. No token header is
     * attached.
     */
    @GET("v1/MS_eclinicGetDoctorList")
    Call<SelectDoctorListingResponse> getEClinicDoctorList(@Query("limit")String limit,
                                                              @Query("offset")String offset,
                                                              @Query("speciality")String speciality,
                                                              @Query("search")String search,
                                                              @Query("sort_by")String sortBy);

    /**
     * The doctor id is the only input, and no token header is attached.
     */
    @GET("v1/MS_getDrSlots")
    Call<GetDoctorSlotResponse> getDoctorSlots(@Query("doctor_id")String docId);

    /**
     * Booking sends no token header, while retryEClinicPayment does. A failed payment is therefore
     * retried under the user's session.
     */
    @POST("v1/MS_eclinicBookAnAppointment")
    Call<BookEClinicDoctorAppointmentResponse> bookEClinicAppointment(@Body EClinicBookAnAppointmentRequest requestData);

    @POST("v1/MS_eclinicRetryPayment")
    Call<RetryPaymentResponse> retryEClinicPayment(@Header("token") String token, @Body RetryPaymentRequest requestData);

    /**
     * The int appointmentId is written into the query with String.valueOf. Because a primitive
     * cannot be null, the parameter is always present: 0 is sent as appointment_id=0.
     */
    @GET("v1/MS_eclinicAppointmentDetail")
    Call<GetAppointmentDetailResponse> getEClinicAppointmentDetail(@Header("token") String token, @Query("appointment_id") int appointmentId);

    /**
     * Unlike the other appointment calls, this one parses into BaseResponse and sends no token.
     */
    @PUT("v1/MS_eclinicEditAppointmentDetail")
    Call<BaseResponse> editEClinicAppointmentDetail(@Body UpdateEClinicAppointmentDetailRequest requestData);

    /**
     * Pages by page number, while getEClinicDoctorList pages by offset, so callers must not reuse
     * one paging value for both. A null status drops the filter.
     */
    @GET("v1/MS_eClinicAppointmentListing")
    Call<GetAppointmentListResponse> getEClinicAppointmentList(@Header("token") String token,
                                                                  @Query("limit") String limit,
                                                                  @Query("page") String page,
                                                                  @Query("status") String status);

    /**
     * The rating travels in the body, and the token identifies the user who submits it.
     */
    @POST("v1/MS_eclinicAppointmentRating")
    Call<ResponseWithoutData> rateEClinicAppointment(@Header("token") String token, @Body EClinicRateAnAppointmentRequest requestData);

    /**
     * The account number and bank code both go into the query string, and the resolved details
     * come back in the typed response.
     */
    @GET("v1/MS_resolveBankAccountDetails")
    Call<BankAccountDetailsResponse> resolveBankAccount(@Header("token") String token, @Query("account_number") String accountNumber, @Query("bank_code") String bankCode);

    /**
     * Takes no parameters at all, not even a token, so the reply cannot depend on which user is
     * signed in.
     */
    @GET("v1/MS_deliveryDetails")
    Call<DeliveryDetailsResponse> getDeliveryDetails();

    /**
     * The proposed change travels in the body. acceptRejectAppointment answers a reschedule
     * proposal with the same token header.
     */
    @POST("v1/MS_rescheduleAppointment")
    Call<ResponseWithoutData> rescheduleAppointment(@Header("token") String token, @Body RescheduleAppointmentRequest requestData);

    @POST("v1/MS_acceptRejectAppointment")
    Call<ResponseWithoutData> acceptRejectAppointment(@Header("token") String token, @Body AcceptRejectRescheduleAppointmentRequest requestData);

    /**
     * Cancellation is a POST with a body rather than a DELETE, so the request class can carry any
     * extra cancellation details.
     */
    @POST("v1/MS_eclinicCancelAppointment")
    Call<ResponseWithoutData> cancelEClinicAppointment(@Header("token") String token, @Body EClinicCancelApppointmentRequest requestData);

    @GET("v1/MS_referAndEarn")
    Call<ReferAndEarnResponse> getReferAndEarn(@Header("token") String token);

    /**
     * FormUrlEncoded sends the Field values as an application/x-www-form-urlencoded body, and
     * Retrofit encodes each value. A null field is left out. The path lacks the "v1/" prefix, so
     * it resolves to a different location under the same base URL.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<OnVerifyOTPresponse> loginUser(@Field("mobile") String mobile,
                                           @Field("password") String password);

    /**
     * The body is a VerifyOtpResponses instance. Login, registration, profile fetch and profile
     * update all parse into OnVerifyOTPresponse, so one model carries the user data they return.
     */
    @POST("v1/MS_verifyOtp")
    Call<OnVerifyOTPresponse> verifyOtp(@Header("token") String token, @Body VerifyOtpResponses requestData);

    @POST("v1/MS_userRegistration")
    Call<OnVerifyOTPresponse> registerUser(@Body RegistrationRequest requestData);

    /**
     * Form-encoded like loginUser and outside the "v1/" path. It needs only the mobile number,
     * with no token.
     */
    @FormUrlEncoded
    @POST("user/forgotPassword")
    Call<ForgotPasswordResponse> forgotPassword(@Field("mobile") String mobile);

    /**
     * Every argument is a query parameter. A null otpType or countryCode omits that key, which
     * changes what the server receives, so callers should pass all of them.
     */
    @GET("v1/MS_getOtp")
    Call<sendOTPresponse> getOtp(@Header("token") String token,
                                    @Query("country_code") String countryCode,
                                    @Query("mobile") String mobile,
                                    @Query("otp_type") String otpType);

    @GET("v1/MS_getUserProfile")
    Call<OnVerifyOTPresponse> getUserProfile(@Header("token") String token);

    /**
     * The body is a ModelProfile, and the updated user comes back in OnVerifyOTPresponse, the same
     * shape getUserProfile returns.
     */
    @PUT("v1/MS_updateProfile")
    Call<OnVerifyOTPresponse> updateProfile(@Header("token") String token, @Body ModelProfile requestData);

    /**
     * A null address_type omits the filter, so the server receives no type at all.
     */
    @GET("v1/MS_addressListing")
    Call<AddressListingResponse> getAddressList(@Header("token") String token,
                                                   @Query("address_type") String address_type);

    @POST("v1/MS_addAddress")
    Call<AddNewAddressResponse> addAddress(@Header("token") String token, @Body AddNewAddressRequest requestData);

    /**
     * The address to remove is identified only by the address_id query value, because a plain
     * DELETE carries no body.
     */
    @DELETE("v1/MS_deleteAddress")
    Call<DeleteAddressResponse> deleteAddress(@Header("token") String token, @Query("address_id") String id);

    /**
     * Reuses AddNewAddressRequest from addAddress, so the same request object serves create and
     * update. The server can only tell them apart by the path.
     */
    @PUT("v1/MS_updateAddress")
    Call<ResponseWithoutData> updateAddress(@Header("token") String token, @Body AddNewAddressRequest requestData);

    /**
     * Logout is a DELETE that sends only the token header.
     */
    @DELETE("v1/MS_logout")
    Call<GetLogOutResponse> logout(@Header("token") String token);

    /**
     * The int history is always sent, for example history=0, because a primitive cannot be
     * omitted. page and limit are Strings and drop out when null.
     */
    @GET("v1/MS_searchProduct")
    Call<GlobalSearchResponse> searchProducts(@Header("token") String token, @Query("q") String search,
                                                   @Query("page") String page, @Query("limit") String limit,
                                                   @Query("history") int history);

    @GET("v1/MS_orderDetails")
    Call<OrderDetailsResponse> getOrderDetails(@Header("token") String token, @Query("order_id") String id);


    @GET("v1/MS_familyMemberList")
    Call<MyFamilyListResponse> getFamilyMemberList(@Header("token") String token);

    @GET("v1/MS_userFamilyRelationList")
    Call<RelationListResponse> getFamilyRelationList(@Header("token") String token);

    @GET("v1/MS_productDetail")
    Call<ModelProductDetailsResponse> getProductDetails(@Header("token") String token,
                                                           @Query("product_id") String product_id);

    @GET("v1/MS_getProductSubstitue")
    Call<ModelSubstituteProductResponse> getProductSubstitutes(@Header("token") String token,
                                                                  @Query("product_id") String product_id);

    @GET("v1/MS_cartList")
    Call<CartListingResponse> getCartList(@Header("token") String token);

    /**
     * Pages by limit and offset. Any null filter, such as type or order_status, is left out of the
     * query string.
     */
    @GET("v1/MS_orderListing")
    Call<OrdersListResponse> getOrderList(@Header("token") String token,
                                             @Query("type") String type,
                                             @Query("limit") String limit,
                                             @Query("offset") String offset,
                                             @Query("order_status") String order_status);

    /**
     * Confirmation is a PUT whose acceptance details travel in the body.
     */
    @PUT("v1/MS_confirmOrder")
    Call<ResponseWithoutData> confirmOrder(@Header("token") String token,
                                             @Body AcceptOrderProductRequest requestData);

    @GET("v1/MS_dashboard")
    Call<DashboardModel> getDashboard(@Header("token") String token);

    @PUT("v1/MS_updateNotification")
    Call<ResponseWithoutData> updateNotification(@Header("token") String token,
                                                    @Body NotificationUpdateRequest requestData);

    /**
     * No token header is attached, so the reasons are looked up only by order_id and action.
     */
    @GET("v1/MS_getReasons")
    Call<CancelOrderReasonResponse> getCancelOrderReasons(@Query("order_id") String order_id,
                                                             @Query("action") String action);

    /**
     * Reports tracking data for a video call in the body and reads back a BaseResponse.
     */
    @POST("v1/MS_twilioVideoCallTracking")
    Call<BaseResponse> trackTwilioVideoCall(@Header("token") String token,
                                               @Body TwilioVideoCallTrackRequest requestData);

    /**
     * Posts location data with the token and reads back a BaseResponse.
     */
    @POST("v1/MS_registrationLog")
    Call<BaseResponse> logRegistrationLocation(@Header("token") String token,
                                                  @Body LoginLocationValidationRequest requestData);

    @GET("v1/MS_cityListing")
    Call<CityListingResponse> getCityList(@Header("token") String token);

    /**
     * Stores the chosen city on the server; the reply carries no payload.
     */
    @PUT("v1/MS_selectCity")
    Call<ResponseWithoutData> selectCity(@Header("token") String token,
                                            @Body SelectCityRequest requestData);

    @GET("v1/MS_notificationListing")
    Call<NotificationListingModel> getNotificationList(@Header("token") String token,
                                                          @Query("type") String type,
                                                          @Query("limit") String limit,
                                                          @Query("offset") String offset);

    /**
     * Adding and removing items both parse into EditToCartResponse, so one handler can refresh the
     * cart after either change.
     */
    @POST("v1/MS_addToCart")
    Call<EditToCartResponse> addToCart(@Header("token") String token,
                                    @Body AddToCartRequest requestData);

    /**
     * Only the product id is sent, as a query value, so the removal selects the item by product
     * and not by any cart line id.
     */
    @DELETE("v1/MS_removeItemFromCart")
    Call<EditToCartResponse> removeItemFromCart(@Header("token") String token,
                                    @Query("product_id") String productId);

    /**
     * Both filters are optional: a null category_id or manufacturer_id is dropped from the query.
     */
    @GET("v1/MS_categoryListing")
    Call<CategoryListingResponse> getCategoryList(@Header("token") String token,
                                                     @Query("category_id") String category_id,
                                                     @Query("manufacturer_id") String manufacturer_id);

    /**
     * Each map entry becomes one query parameter. A null map, key or value throws
     * IllegalArgumentException, so callers must leave keys out instead of mapping them to null.
     * For example, {"category_id":"5","page":"1"} yields ?category_id=5&page=1, in the map's
     * iteration order.
     */
    @GET("v1/MS_productListing")
    Call<ModelProductListResponse> getProductList(@Header("token") String token,
                                                     @QueryMap Map<String,String> stringStringMap);

    /**
     * The reply is left as a raw JsonObject rather than a typed model.
     */
    @PUT("v1/MS_updateFcm")
    Call<JsonObject> updateFCM(@Header("token") String token,
                                   @Body UpdateFCMRequest requestData);

    /**
     * No token header is attached; the type query value is the only input.
     */
    @GET("v1/MS_getPrescriptions")
    Call<MyPrescriptionsResponse> getMyPrescriptions(@Query("type") String type);

    @POST("v1/MS_orderCancel")
    Call<ResponseWithoutData> cancelOrder(@Header("token") String token, @Body CancelOrderRequest requestData);

    /**
     * Reordering posts the earlier order's reference in the body and expects no payload back.
     */
    @POST("v1/MS_orderReorder")
    Call<ResponseWithoutData> orderReOrder(@Header("token") String token, @Body OrderReOrderRequest requestData);

    /**
     * Return requests go as a POST body and reply with ResponseWithoutData.
     */
    @POST("v1/MS_returnProducts")
    Call<ResponseWithoutData> returnOrder(@Header("token") String token, @Body ReturnProductsRequest requestData);

    @POST("v1/MS_addRequestMedicine")
    Call<ResponseWithoutData> requestMedicine(@Header("token") String token, @Body RequestMedicineRequest requestData);

    /**
     * The visit id is passed as a query value with the token header.
     */
    @GET("v1/MS_limsVisitDetails")
    Call<TestReportsDetailsResponse> getLabVisitDetails(@Header("token") String token,
                                                           @Query("visit_id") String visit_id);

    /**
     * Note the parameter order here is offset then limit, while getHMOList takes them in the same
     * order but getOrderList takes limit first. Positional arguments must match each signature.
     */
    @GET("v1/MS_userReturnList")
    Call<GetUserReturnListResponse> getUserReturnList(@Header("token") String token,
                                                         @Query("offset") String offset,
                                                         @Query("limit") String limit);

    /**
     * offset and limit are ints, so both are always sent, for example offset=0&limit=20. A null
     * search is omitted.
     */
    @GET("v1/MS_zoneList")
    Call<ZoneListingResponse> getZoneList(@Query("offset") int offset,
                                             @Query("limit") int limit,
                                             @Query("search") String search);

    /**
     * Shares the order request and response types with createProductOrder; only the path selects
     * the diagnostic flow.
     */
    @POST("v1/MS_createDiagnosticOrder")
    Call<CreateOrderResponse> createDiagnosticOrder(@Header("token") String token, @Body CreateOrderRequest requestData);

    /**
     * Every amount is passed as a String, so the caller decides their formatting. No token header
     * is attached.
     */
    @GET("v1/MS_diagnosticCartSummary")
    Call<DiagnosticCartSummaryResponse> getDiagnosticCartSummary(@Query("cart_amount") String cart_amount,
                                                                    @Query("home_charges") String home_charges,
                                                                    @Query("other_charges") String other_charges,
                                                                    @Query("tests") String tests);

    /**
     * Shares its path with getDiagnosticPackageList but parses into DiagnosticTest and also sends
     * department. Which shape comes back depends on the type value the caller passes.
     */
    @GET("v1/MS_testProfileList")
    Call<DiagnosticTest> getDiagnosticTestList(@Query("offset") int offset,
                                                  @Query("limit") int pageSize,
                                                  @Query("type") String type,
                                                  @Query("gender") String gender,
                                                  @Query("center_id") String centerId,
                                                  @Query("search") String search,
                                                  @Query("department") String department);

    /**
     * Same endpoint as getDiagnosticTestList, without the department filter, parsed into
     * DiagnosticPackageModel. The caller must pass a type value whose reply matches this model.
     */
    @GET("v1/MS_testProfileList")
    Call<DiagnosticPackageModel> getDiagnosticPackageList(@Query("offset") int offset,
                                                             @Query("limit") int pageSize,
                                                             @Query("type") String type,
                                                             @Query("gender") String gender,
                                                             @Query("center_id") String centerId,
                                                             @Query("search") String search);

    @GET("v1/MS_getInstructionsByDept")
    Call<InstructionListResponse> getInstructionsByDepartment(@Query("department") String departmentName);

    /**
     * Retrofit appends query parameters in parameter order, so this produces ?id=…&type=…&gender=…
     * while getTestDetails produces ?type=…&id=…&gender=…. Positional arguments differ between the
     * two methods.
     */
    @GET("v1/MS_profileDetailById")
    Call<DiagnosticPackageDetailsModel> getPackageDetails(@Query("id") String testId,
                                                             @Query("type") String type,
                                                             @Query("gender") String gender);

    @GET("v1/MS_testDetailById")
    Call<TestDetailsResponse> getTestDetails(@Query("type") String type,
                                                @Query("id") String testId,
                                                @Query("gender") String gender);

    /**
     * Takes no arguments, so the slots returned cannot depend on a particular doctor or user.
     */
    @GET("v1/MS_getDoctorTimeSlot")
    Call<DoctorDateTimeSlotResponse> getDoctorDateTimeSlot();

    @GET("v1/MS_getDoctorSpeciality")
    Call<DoctorSpecialityListResponse> getDoctorSpecialityList(@Header("token") String token);

    @GET("v1/MS_hmoListing")
    Call<GetHMOListResponse> getHMOList(@Header("token") String token,
                                           @Query("offset") String offset,
                                           @Query("limit") String limit);

    /**
     * tests and cart_amount go as Strings, and a null value drops that key from the query.
     */
    @GET("v1/MS_couponListing")
    Call<GetDiscountCouponsListResponse> getDiscountCouponsList(@Header("token") String token,
                                                                   @Query("type") String type,
                                                                   @Query("cart_amount") String cart_amount,
                                                                   @Query("tests") String tests);

    @POST("v1/MS_applyCoupon")
    Call<ResponseWithoutData> applyCoupon(@Header("token") String token, @Body ApplyCouponsRequest requestData);

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody set to true is used. That lets the coupon details travel as JSON on a DELETE.
     */
    @HTTP(method = "DELETE", path = "v1/MS_cancelCoupon", hasBody = true)
    Call<ResponseWithoutData> removeCoupon(@Header("token") String token, @Body CancelCouponsRequest requestData);

    @GET("v1/MS_testProfileRateCenterWise")
    Call<DiagnosticCenterModel> getTestProfileCenter(@Query("test") String test);

    /**
     * The reply reuses CreateOrderResponse from the order-creation calls.
     */
    @POST("v1/MS_createOrderVisit")
    Call<CreateOrderResponse> createOrderVist(@Header("token") String token, @Body CreateOrderVisitRequest requestData);

    /**
     * The token header is the last parameter. Retrofit binds by annotation, not by position, so it
     * is still sent as a header.
     */
    @GET("v1/MS_limsPatientDetail")
    Call<ReportsListResponse> getLinsPatientDetail(@Query("mobile") String mobile,
                                                      @Query("limit") String limit,
                                                      @Query("offset") String offset,
                                                      @Query("search") String searchText,
                                                      @Header("token") String token);

    /**
     * Sends no token header, so the balance request carries no explicit user.
     */
    @GET("v1/MS_walletBalance")
    Call<WalletBalanceResponse> getWalletBalance();

    /**
     * month and year are separate Strings. A null transaction_type or wallet_type drops that
     * filter.
     */
    @GET("v1/MS_walletMonthlyTransaction")
    Call<MonthlyDebitWalletResponse> getWalletMonthlyTransaction(@Query("month") String month,
                                                               @Query("year") String year,
                                                               @Query("transaction_type") String transactionType,
                                                                    @Query("wallet_type") String wallet_type);

    /**
     * The same wallet_type key as the monthly query is used, so callers can pass one value to
     * both.
     */
    @GET("v1/MS_walletMonthlyList")
    Call<OverAllWalletTransactionResponse> getWalletOverAllTransaction(@Query("type") String transactionType,
                                                                          @Query("wallet_type") String wallet_type);

    /**
     * Marks a popup as done using only the body, without a token.
     */
    @PUT("v1/MS_updatePopupStatus")
    Call<ResponseWithoutData> popupCompleted(@Body UpdatePopupStatusRequest requestData);

    @PUT("v1/MS_updateFreshChatId")
    Call<UpdateFreshChatIDResponse> updateFreshChatIdInServer(@Header("token") String token, @Body UpdateFreshChatIDRequest requestData);

    /**
     * The available methods are fetched per order through the order_id query value.
     */
    @GET("v1/MS_getPaymentMethod")
    Call<GetPaymentMethodsResponse> getPaymentMethod(@Header("token") String token, @Query("order_id") String order_id);

    @GET("v1/MS_fetchExistingBankDetails")
    Call<BankDetailsResponse> getBankDetails(@Header("token") String token);

    /**
     * Saving reuses no response payload, while getBankDetails returns the stored details.
     */
    @POST("v1/MS_saveBankDetails")
    Call<ResponseWithoutData> saveBankDetails(@Header("token") String token, @Body SaveBankDetailsRequest requestData);

    @GET("v1/MS_getPopupListing")
    Call<PopupListingResponse> getPopupListing();

    @GET("v1/MS_offerListing")
    Call<GetOffersListingResponse> getOffersList(@Header("token") String token);

    /**
     * is_fasting is an int, so it is always sent, for example 1 becomes is_fasting=1. The reply
     * stays a raw JsonObject.
     */
    @GET("v1/MS_availableSlotsBooking")
    Call<JsonObject> getAvailableSlotsBooking(@Query("zone_id") String zoneId, @Query("is_fasting") int is_fasting, @Header("token") String token);

    @GET("v1/MS_unreadNotificationCount")
    Call<NotificationCountResponse> getNotificationCount(@Header("token") String token);

    /**
     * Sends no token header; the body alone identifies the order and test.
     */
    @PUT("v1/MS_updateOrderTest")
    Call<ResponseWithoutData> updateOrderTest(@Body UpdateOrderTestRequest requestData);

    /**
     * JsonElement leaves the reply unparsed, so it may be an object, an array or a primitive.
     * Callers must check its kind before reading it.
     */
    @POST("v1/MS_addFamilyMember")
    Call<JsonElement> addFamilyMember(@Header("token") String token, @Body MyFamilyDataAddMember requestData);

    @PUT("v1/MS_editFamilyMemberDetail")
    Call<JsonElement> editFamilyMemberDetail(@Header("token") String token, @Body MyFamilyDataAddMember requestData);

    /**
     * Deletion is a PUT with a body, not a DELETE, and it parses into its own response type.
     */
    @PUT("v1/MS_deleteFamily")
    Call<DeleteFamilyMemberResponse> deleteFamilyMemberDetail(@Header("token") String token, @Body DeleteMyFamilyMemberRequest requestData);

    @POST("v1/MS_notifyProductInStock")
    Call<NotifyProductOutOfStockResponse> notifyOutOfStockProduct(@Header("token") String token, @Body NotifyProductInStockRequest requestData);

    /**
     * This path lacks the "v1/" prefix and uses a separate header set: Authorization, Signature,
     * Timestamp and Nonce, all produced by the caller before the call. A null header is silently
     * omitted. The int id is written into the path.
     */
    @GET("categorys/{id}/billers")
    Call<CategoryBillersResponse> getCategoryBillers(
            @Header("Authorization") String authorization,  // Authorization header
            @Header("Signature") String signature,          // Signature for the request
            @Header("Timestamp") String timestamp,          // Request timestamp
            @Header("Nonce") String nonce,                  // Nonce for the request

            @Path("id") int id                              // Path parameter
    );

    /**
     * Same header set as getCategoryBillers, but the path id is a String. A null billerId throws
     * IllegalArgumentException when the request is built.
     */
    @GET("billers/{billerId}/paymentitems")
    Call<BillerItemsResponse> getBillerPaymentItems(
            @Header("Authorization") String authorization,  // Authorization header
            @Header("Signature") String signature,          // Signature for the request
            @Header("Timestamp") String timestamp,          // Request timestamp
            @Header("Nonce") String nonce,                   // Nonce for the request

            @Path("billerId") String billerId                              // Path parameter
    );

    /**
     * The recharge goes through the app's own "v1/" endpoint with the usual token header, not
     * through the signed headers that the biller lookups use.
     */
    @POST("v1/MS_quicktellerRecharge")
    Call<QuickTellerRechargeResponse> quicktellerRecharge(
            @Header("token") String token,
            @Body QuickTellerRechargeRequest requestData);

    /**
     * Only gender is sent, and a null gender omits the filter.
     */
    @GET("v1/MS_recommendedTestList")
    Call<RecommededTestListResponse> getRecommendedTestList(@Query("gender") String gender);

    /**
     * Fetching and sending chat messages both parse into ChatMessagesResponse, so the view can
     * refresh from either reply.
     */
    @GET("v1/MS_eclinicChatMessages")
    Call<ChatMessagesResponse> getEClinicChatMessages(@Header("token") String token, @Query("appointment_id") String appointmentId);

    /**
     * The message travels in the body, and the token identifies the sender.
     */
    @POST("v1/MS_eclinicSendChatMessage")
    Call<ChatMessagesResponse> sendEClinicChatMessage(@Header("token") String token, @Body SendChatMessageRequest requestData);


}
