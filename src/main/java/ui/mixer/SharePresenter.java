package ui.mixer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat.IntentBuilder;
import android.support.v4.content.FileProvider;

import com.selrito.common.util.BitmapSaveTask;
import com.selrito.common.util.BitmapSafeSaveTask;
import com.selrito.googletools.entity.RaterState;
import com.selrito.photomixer.controller.view_model.ShareFragmentViewModel;

import java.io.File;

/**
 * Manages the temporary export used for sharing. The view model holds its file path.
 */
public class SharePresenter {
    
    private ShareFragmentViewModel shareViewModel;
    private final Context context;
    
    public SharePresenter(Context context, ShareFragmentViewModel viewModel) {
        this.context = context;
        this.shareViewModel = viewModel;
    }
    
    BitmapSafeSaveTask.BitmapSafeSaveCallback exportCallback = new BitmapSafeSaveTask.BitmapSafeSaveCallback() {
        
        @Override
        public void onSaveFailed() {
            shareViewModel.setSavingTempFile(false);
        }
        
        @Override
        public void onSaveSucceeded(File file) {
            // The previous temporary file is deleted before its path is replaced, so only the
            // newest export is kept.
            if (file != null) {
                new File(shareViewModel.getUriString()).delete();
                shareViewModel.setUriString(file.getAbsolutePath());
            }
            shareViewModel.setSavingTempFile(false);
        }
    };
    
    public void exportTempFile() {
        BitmapSafeSaveTask exportTask = new BitmapSafeSaveTask(context, exportCallback);
        shareViewModel.setSavingTempFile(true);
        exportTask.execute(shareViewModel.getCurrentImage());
    }
    
    public void resetAndExport() {
        shareViewModel.reset();
        exportTempFile();
        RaterState.requireInstance().recordCompletion(true);
    }
    
    public void scanMediaFile(String filename) {
        // A null name is ignored. The broadcast asks the media scanner to index the file.
        if (filename == null) return;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filename));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    
    public void shareImage(IntentBuilder intentBuilder) {
        String filePath = shareViewModel.getUriString();
        intentBuilder.setType("image/png");
        
        String uriString = "file://" + filePath;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            uri = FileProvider.getUriForFile(context, "com.selrito.photo.mixer.fileprovider", file);
        } else {
            uri = Uri.parse(uriString);
        }
        
        intentBuilder.setStream(uri);
        // The read grant lets the receiving app open the content URI.
        intentBuilder.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    
    public void exportToGallery(BitmapSaveTask.BitmapSaveCallback exportCallback) {
        BitmapSaveTask exportTask = new BitmapSaveTask(context, exportCallback);
        exportTask.execute(shareViewModel.getCurrentImage());
    }
}
