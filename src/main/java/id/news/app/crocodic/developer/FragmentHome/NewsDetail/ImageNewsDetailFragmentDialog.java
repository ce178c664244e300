/*
 * Shows a news image in a zoomable full-screen dialog and lets the user save it to the device. The
 * caller passes the image URL and title as arguments. onCreateView binds the views and then loads
 * the URL through Picasso into a Target, whose callbacks switch between a spinner, an error image
 * and the loaded picture. The download button appears only after a bitmap arrives; tapping it asks
 * for storage permissions and, if they are granted, hands the same URL to the system
 * DownloadManager. When a permission is permanently denied, an alert offers to open the app's
 * settings screen.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsDetail;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import id.news.app.crocodic.developer.R;

import java.io.File;
import java.util.List;

/**
 * Arguments must be set before the dialog is shown, because getDataArgument reads both strings
 * from getArguments() while the view is created.
 */
public class ImageNewsDetailFragmentDialog extends DialogFragment {

    private SubsamplingScaleImageView subsamplingScaleImageView;
    private RelativeLayout relativeLayoutDownloadImage;
    private ProgressBar progressBarCircular;
    private ImageView imageViewError;
    // Picasso holds its target only weakly, so this field keeps it until the image arrives.
    private Target targetImage;

    /**
     * Returns an instance with no arguments, so the caller must call setArguments before show, as
     * NewsDetail does.
     */
    public static ImageNewsDetailFragmentDialog imageNewsDetailFragmentDialog() {
        return new ImageNewsDetailFragmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_news_detail_fragment_dialog, container, false);

        subsamplingScaleImageView = view.findViewById(R.id.image_detail_news_detail);
        relativeLayoutDownloadImage = view.findViewById(R.id.relative_layout_image_download_news_detail);
        progressBarCircular = view.findViewById(R.id.progress_bar_circular_image_news_detail);
        imageViewError = view.findViewById(R.id.image_news_detail_error);

        // Runs only after all four views are found, because the Picasso callbacks write to each of
        // them.
        getDataArgument();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog itself is built, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    private void getDataArgument() {
        // Both keys must match the ones NewsDetail puts in the bundle; a missing key gives null,
        // and the isEmpty check below needs a non-null URL.
        final String dataUrlImage = getArguments().getString("IMAGE NEWS DETAIL TO FRAGMENT DIALOG");
        final String dataTitle = getArguments().getString("TITLE NEWS DETAIL TO FRAGMENT DIALOG");

        subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        // Together with the max below, this bounds pinch zoom between 0 and 100 times.
        subsamplingScaleImageView.setMinScale(0f);
        subsamplingScaleImageView.setMaxScale(100f);
        subsamplingScaleImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        subsamplingScaleImageView.setDebug(false);
        subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);

        // An empty URL shows the bundled placeholder and skips the network load, so the download
        // button never gets a click listener.
        if (dataUrlImage.isEmpty()) {
            subsamplingScaleImageView.setImage(ImageSource.resource(R.drawable.img_place_holder));
        } else {
            // Because a Target receives drawables instead of filling a view, the placeholder and
            // error images reach onPrepareLoad and onBitmapFailed as arguments.
            Picasso.with(getActivity()).load(dataUrlImage)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .into(targetImage = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The loaded bitmap replaces the spinner and the error image, and only
                            // now does the download button become visible and clickable.
                            imageViewError.setVisibility(View.GONE);
                            progressBarCircular.setVisibility(View.GONE);
                            subsamplingScaleImageView.setImage(ImageSource.bitmap(bitmap));
                            relativeLayoutDownloadImage.setVisibility(View.VISIBLE);
                            relativeLayoutDownloadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Read and write storage are requested together, and the
                                    // report then chooses between downloading, the settings dialog
                                    // and a short toast.
                                    Dexter.withActivity(getActivity())
                                            .withPermissions(
                                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ).withListener(new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                Log.e("ALL PERMISSIONS", "ARE GRANTED " + report);
                                                // DownloadManager fetches the original URL again;
                                                // the bitmap already on screen is not written to
                                                // disk.
                                                downloadImage(Uri.parse(dataUrlImage), dataTitle);
                                                Toast.makeText(getActivity(), "Downloading...", Toast.LENGTH_SHORT).show();
                                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                                // After a permanent denial the system stops
                                                // prompting, so the app details screen is the only
                                                // remaining way to grant access.
                                                showSettingsDialog();
                                            } else {
                                                Toast.makeText(getActivity(), "Permissions are denied", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            // Goes straight on to the system prompt without
                                            // showing the user any explanation first.
                                            token.continuePermissionRequest();
                                        }
                                    }).withErrorListener(new PermissionRequestErrorListener() {
                                        @Override
                                        public void onError(DexterError error) {
                                            // Errors from Dexter itself are only logged, and the
                                            // user sees no message.
                                            Log.e("ERROR PERMISSIONS", "ERROR " + error);
                                        }
                                    }).onSameThread().check();
                                }
                            });
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // The failure state hides both the spinner and the download button and
                            // shows the error drawable given to Picasso.
                            progressBarCircular.setVisibility(View.GONE);
                            relativeLayoutDownloadImage.setVisibility(View.GONE);
                            imageViewError.setVisibility(View.VISIBLE);
                            imageViewError.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Shown while the request is running: only the spinner is visible, so
                            // the download cannot be tapped before a bitmap exists.
                            relativeLayoutDownloadImage.setVisibility(View.GONE);
                            imageViewError.setVisibility(View.GONE);
                            progressBarCircular.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Saves to Pictures/<app_name>/<title>.jpg. The title, with each "/" made "-", is used as the
     * file name, and .jpg is appended whatever format the server returns.
     */
    private void downloadImage(Uri downloadUri, String title) {
        // Creates Pictures/<app_name> ahead of time so the destination set below has a folder to
        // land in. The result of mkdirs is not checked.
        File downloadPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + getString(R.string.app_name));
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUri);
        downloadRequest.setTitle(title);
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, getString(R.string.app_name) + "/" + title.replace("/", "-").concat(".jpg"));
        // Lets the media scanner index the finished file so it appears in gallery apps.
        downloadRequest.allowScanningByMediaScanner();
        // Keeps a notification visible while the file downloads and after it completes.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // enqueue returns an id immediately while the system download service does the transfer,
        // so this dialog can close before the download ends.
        long downloadId = downloadManager.enqueue(downloadRequest);
        Log.e("DOWNLOADING", "IMAGE " + downloadId);
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getResources().getString(R.string.text_permissions_explain));

        // The positive button closes this alert first and then leaves for the system settings
        // screen.
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                openSettings();
            }
        });

        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Taps outside do not close the alert, so the user must pick one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    private void openSettings() {
        // Opens the system details screen for this app's own package, where the storage permission
        // can be granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivityForResult(intent, 101);
    }

}
