package com.dalsanex.mpmservices.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalsanex.mpmservices.AnalyticsConstant;
import com.dalsanex.mpmservices.R;
import com.dalsanex.mpmservices.fragment.CreateReportFragment;
import com.dalsanex.mpmservices.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts the report form. Photos come from the camera (written to a file shared through the
 * FileProvider) or from the gallery (copied to a file), and are handed to the fragment by slot.
 */
public class CreateReportActivity extends BaseMenuActivity implements CreateReportFragment.OnCreateListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private CreateReportFragment mFragment;
    private int mPhotoIndex;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_report);
        toolbar.setTitle(R.string.title_activity_create_report);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.create_report_container, new CreateReportFragment()).commitNow();
        }
        mFragment = (CreateReportFragment) getSupportFragmentManager().findFragmentById(R.id.create_report_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAnalyticsPageName(AnalyticsConstant.PAGE_NEW_REPORT);
    }

    @Override
    boolean showLeftMenu() {
        return false;
    }

    @Override
    protected Integer getMenuPosition() {
        return null;
    }

    @Override
    public void onImageRequest(int index, boolean forCamera, boolean fromGallery) {
        mPhotoIndex = index;
        if (fromGallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else {
            File file = new File(getPhotoDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            mCameraUri = FileProvider.getUriForFile(this, "com.dalsanex.mpmservices.fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private File getPhotoDir() {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        return dir;
    }

    /**
     * Camera photos are files of the shared photo folder, named by the URI's last segment.
     */
    public String getRealPathFromURI(Uri uri) {
        return new File(getPhotoDir(), uri.getLastPathSegment()).getAbsolutePath();
    }

    /**
     * Offline, the saved report waits for the sender's next run: the screen closes at once.
     */
    public void closedWhenNeeded() {
        if (!Utils.isConnectionsAvailable(this)) {
            Toast.makeText(this, R.string.report_saved_offline, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void reportIsSended(String reportid) {
        Toast.makeText(this, R.string.report_sent, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CreateReportFragment.REQUEST_CHECK_SETTINGS:
                mFragment.refreshLocation();
                break;
            case CreateReportFragment.REQUEST_CODE_REPORT:
                // An existing report ("sollicitationId") was confirmed instead of creating one.
                finish();
                break;
            case REQUEST_CAMERA:
                mFragment.setPhoto(mCameraUri, mPhotoIndex, true);
                break;
            case REQUEST_GALLERY:
                File file = new File(getPhotoDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Toast.makeText(this, R.string.photo_not_loaded, Toast.LENGTH_LONG).show();
                    return;
                }
                mFragment.setPhoto(Uri.fromFile(file), mPhotoIndex, false);
                break;
        }
    }
}
