/*
 * Camera screen that captures a photo for an issue and hands it back to the caller as JPEG bytes.
 * A picture passed in under "picture" is decoded and previewed. Without one, onResume starts the
 * camera shortly after resuming. savePhoto returns the taken photo under "result" with RESULT_OK,
 * or RESULT_CANCELED when none was taken, and finishes either way.
 */
package com.teltetec.mobapp.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.teltetec.mobapp.R;

import java.io.ByteArrayOutputStream;

/*
 * Allows to take an issue's photo(should get a result)
 */
public class IssuePhotoActivity extends CameraBaseActivity {

    /**
     * Picture supplied by the caller; while it is set the camera is not started automatically.
     */
    private Bitmap capturedPicture;

    @Override
    protected int getMaxSize(){
        return 600;
    }

    @Override
    protected int getMinSize(){
        return 0;
    }

    private void launchCamera(){
        startCamera();
    }

    @Override
    protected void savePhoto(){
        Intent result = new Intent();
        if(getTakenPhoto() != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressed as JPEG at full quality 100 before being put into the result.
            getTakenPhoto().compress(Bitmap.CompressFormat.JPEG, 100, baos);

            result.putExtra("result", baos.toByteArray());

            setResult(RESULT_OK, result);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected String getCaption(){
        return this.getResources().getString(R.string.take_picture);
    }

    @Override
    protected Bitmap getPreviewBitmap(){

        // Preview order is the newly taken photo, then the incoming picture, then the default
        // camera image.
        if(getTakenPhoto() != null){
            return getTakenPhoto();
        }else if(capturedPicture != null){
            return capturedPicture;
        }

        return BitmapFactory.decodeResource(this.getResources(), R.drawable.img_camera);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if(extras != null && extras.containsKey("picture")){
            byte[] pictureBlob = extras.getByteArray("picture");
            if(pictureBlob != null) {
                // A missing or null byte array leaves capturedPicture null, so the camera
                // auto-starts on resume.
                capturedPicture = BitmapFactory.decodeByteArray(pictureBlob, 0, pictureBlob.length);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera starts only when nothing is running and there is nothing to show, and it is
        // posted 50 ms later rather than started inside onResume.
        if(!this.isCameraStarted() && capturedPicture == null && getTakenPhoto() == null){
            //launch camera
            new Handler().postDelayed(() -> IssuePhotoActivity.this.launchCamera(), 50);
        }
    }

}
