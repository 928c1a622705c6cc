package ui.mixer;

import android.content.Context;

import app.observer.CustomObservable;
import app.observer.CustomObserver;
import com.selrito.common.util.BitmapSafeSaveTask;
import com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel;
import com.selrito.photomixer.model.PhotoMixerProject;
import ui.layers.LayerListAdapter;

/**
 * Registers with the project in its constructor. unregisterObserver must be called to detach it.
 */
public class MixerPresenter implements CustomObserver {
    
    private PhotoMixerFragmentViewModel viewModel;
    private final Context context;
    
    public MixerPresenter(Context context, PhotoMixerFragmentViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        
        registerObserver();
    }
    
    public void toggleBottomPanel() {
        viewModel.toggleBottomPanelOpen();
    }
    
    public void registerObserver() {
        viewModel.getPhotoMixerProject().addObserver(this);
    }
    
    public void unregisterObserver() {
        viewModel.getPhotoMixerProject().deleteObserver(this);
    }
    
    @Override
    public void update(CustomObservable observable, Object message) {
        // The message must be a PhotoMixerProject.Message. Any other type throws
        // ClassCastException, and null throws NullPointerException.
        switch ((PhotoMixerProject.Message)message) {
            case CHANGE_LAYERS:
                // With no adapter yet there is no list to rebuild, so the change is ignored.
                if (viewModel.getAdapter() == null) {
                    break;
                }
                ((LayerListAdapter)viewModel.getAdapter()).setLayers(viewModel.getPhotoMixerProject().getLayers());
                break;
            default:
                break;
        }
    }
    
    public void exportCroppedBackground(BitmapSafeSaveTask.BitmapSafeSaveCallback exportCallback) {
        BitmapSafeSaveTask exportTask = new BitmapSafeSaveTask(context, exportCallback);
        exportTask.execute(viewModel.getCroppedBackground());
    }
}
