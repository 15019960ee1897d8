/*
 * Hosts a ZXing camera scanner through CaptureManager, and passes it every lifecycle, state-saving
 * and permission callback as the activity receives it. The user can also pick an image from the
 * album. The image is scaled through ImageDecoder and decoded, and the barcode text is returned as
 * the SCAN_RESULT extra with RESULT_OK. A separate button opens the user's own QR screen.
 */
package com.zb.hj.mine.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zb.hj.R;

import app.device.ToastUtils;

import scan.BarcodeDecoder;
import scan.ImageDecoder;

public class MyCaptureActivity extends Activity {
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    private ImageView backView;
    private TextView albumView;
    private TextView mineView;
    /**
     * Request code for the album picker, so onActivityResult can tell its result apart from
     * others.
     */
    private static final int REQUEST_PICK_IMAGE = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_capture);

        barcodeView = findViewById(R.id.my_barcode_scanner);
        albumView = findViewById(R.id.iv_scan_album);
        mineView = findViewById(R.id.iv_scan_mine);
        backView = findViewById(R.id.iv_back);

        albumView.setOnClickListener(this::pickAlbumImage);
        backView.setOnClickListener(this::onBackClicked);
        mineView.setOnClickListener(this::openMyQr);

        // The manager is set up from the launching intent and any saved state before decode starts
        // scanning. The lifecycle methods below keep it in step with the activity.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    private void pickAlbumImage(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void openMyQr(View v) {
        startActivity(new Intent(this, MineQRActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first chance at each key press. Only keys it does not consume
        // reach the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes skip decoding, but the superclass call still
        // runs for every result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            decodeImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void decodeImage(Intent data) {
        Uri uri = data.getData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The picked image is decoded with 500 and 500 as bounds before BarcodeDecoder
                // looks for a code, and this work runs on the UI thread. If no code is found, the
                // scanner stays open and a long toast is shown.
                Result result = BarcodeDecoder.decode(ImageDecoder.decodeUri(MyCaptureActivity.this, uri, 500, 500));
                if (result != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("SCAN_RESULT", result.getText());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(MyCaptureActivity.this, "识别失败", Toast.LENGTH_LONG);
                }
            }
        });
    }
}
