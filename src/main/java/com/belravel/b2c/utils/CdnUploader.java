/*
 * Uploads local files to S3-compatible storage through the AWS TransferUtility and reports
 * progress and a public URL through callbacks. The S3 client is authorised by Cognito credentials
 * obtained through an identity client that uses anonymous credentials. That client and one
 * TransferUtility are built lazily and kept in static fields, so both upload methods reuse them.
 * Each upload is made public-read, logs its state and progress, and turns byte counts into whole
 * percentages. Once the transfer reports COMPLETED, the method builds the resulting URL from the
 * base URL, the folder path and the stored file name.
 */
package com.belravel.b2c.utils;

import android.content.Context;

import app.api.callback.FloatCallback;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.appizona.yehiahd.fastsave.FastSave;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.Date;

public class CdnUploader {

    /**
     * Combined with a folder path to form the bucket argument of every upload.
     */
    private static String cdnHost = "cdn.shop.example";
    private static String region = "eu-west-2";
    /**
     * Prefix of every URL returned after a completed upload; the path, a slash and the file name
     * are appended to it.
     */
    private static String cdnBaseUrl = app.network.callback.ServerUrl.of("https://cdn.shop.example", "cdn");
    private static String cognitoPoolId = "eu-west-2:YOUR_IDENTITY_POOL_ID";
    private static AmazonS3Client s3Client;
    /**
     * Built on first use from the application context, so no short-lived Activity is held in a
     * static field.
     */
    private static TransferUtility transferUtility;
    //AWS S3 File Path
    public static String profileImagePath = "/msb/profile_image/";
    private static String prescriptionImagePath = "/msb/prescription_image/";

    /**
     * Builds the client once; later calls return the same instance whatever context is passed. The
     * Cognito region is fixed to EU_WEST_2, while the S3 region comes from the region field.
     */
    private static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            AmazonCognitoIdentityClient cognito = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
            cognito.setRegion(Region.getRegion(Regions.EU_WEST_2));
            cognito.setEndpoint(app.network.callback.ServerUrl.of(cognito.getEndpoint(), "cognito/"));
            s3Client = new AmazonS3Client(
                    new CognitoCredentialsProvider(
                            null, cognitoPoolId, null, null,
                            cognito, null
                    ));
            s3Client.setRegion(Region.getRegion(Regions.fromName(region)));
            s3Client.setEndpoint(app.network.callback.ServerUrl.of(s3Client.getEndpoint(), "s3"));
        }
        return s3Client;
    }

    private static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            // Depends on getS3Client, so the first call here also creates the S3 client.
            transferUtility = new TransferUtility(getS3Client(context.getApplicationContext()), context.getApplicationContext());
        }
        return transferUtility;
    }

    public static void uploadProfileImage(final Context ctx, final File file, final int requestCode, final ResultCallback callback) {
        // Reads the stored user record; the upload folder ends in that user's id, e.g. id 42 gives
        // prescriptionImagePath + "42".
        String userId = "" + FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata.class).getId();
        getTransferUtility(ctx).getTransfersWithType(TransferType.UPLOAD);
        final String path = prescriptionImagePath + userId;
        // The file keeps its own name as the object key, so two files with the same name in the
        // same folder use the same key.
        getTransferUtility(ctx).upload(cdnHost + path, file.getName(), file, CannedAccessControlList.PublicRead).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                DebugLog.log("onStateChanged: " + id + ", " + state);
                // Only COMPLETED produces a URL; every other state is just logged.
                if (state.equals(TransferState.COMPLETED)) {
                    String url = cdnBaseUrl + path + "/" + file.getName();
                    callback.onError(requestCode, url);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Gives a truncated whole percentage, e.g. 512 of 2048 bytes gives 25. A zero
                // total with zero bytes sent gives NaN, which the int cast turns into 0.
                int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
                DebugLog.log("onProgressChanged: " + id + ", total: " + bytesTotal + ", current: " + bytesCurrent + ": " + percentage + " %");
                callback.onFloatValue(requestCode, percentage);
            }

            @Override
            public void onError(int id, Exception exception) {
                DebugLog.log("Error during upload: " + exception);
                // Shows a dialog using ctx as well as sending the exception text to the callback.
                CommonUtils.showErrorDialog(ctx, "Message", "Error while uploading images, please try again");
                callback.onMessage(requestCode, exception.toString());
            }
        });
    }

    public static void uploadFile(final Context ctx, final File file, final String path, final FloatCallback callback) {
        getTransferUtility(ctx).getTransfersWithType(TransferType.UPLOAD);
        // The stored name is the file's last-modified time in milliseconds plus its extension. For
        // example, scan.jpg last modified at 5000 ms becomes 5000.jpg, and a file with no
        // extension gives a name ending in a dot.
        String ext = FilenameUtils.getExtension(file.getAbsolutePath());
        Date lastModDate = new Date(file.lastModified());
        long time = lastModDate.getTime();
        final String newName = time + "." + ext;

        getTransferUtility(ctx).upload(cdnHost + path, newName, file, CannedAccessControlList.PublicRead).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                DebugLog.log("onStateChanged: " + id + ", " + state);
                if (state.equals(TransferState.COMPLETED)) {
                    // The URL uses the renamed key, not the original file name.
                    String url = cdnBaseUrl + path + "/" + newName;
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
                DebugLog.log("onProgressChanged: " + id + ", total: " + bytesTotal + ", current: " + bytesCurrent + ": " + percentage + " %");
                callback.onAmountReceived(percentage);
            }

            @Override
            public void onError(int id, Exception exception) {
                DebugLog.log("Error during upload: " + exception);
                callback.onError(exception.toString());
            }
        });
    }
}
