/*
 * Lets JavaScript open a bottom menu of file actions and receive the chosen id. showMenu copies
 * the ReadableArray of ids into an int array. It passes that array, the title and the unlocked
 * flag to the one FileBottomMenuDialog created with the module, which calls back with the selected
 * id to resolve the promise.
 */
package com.velritec.ui;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

public class FileBottomMenuModule extends ReactContextBaseJavaModule {
    FileBottomMenuDialog menu;
    public static final String TAG = "FileBottomMenuModule";
    /**
     * Static, so the activity always comes from the context of the most recently constructed
     * module.
     */
    private static ReactApplicationContext context;

    public FileBottomMenuModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        menu = new FileBottomMenuDialog();
    }

    @ReactMethod
    public void showMenu(String title, ReadableArray ids, boolean unlocked,Promise promise) {
        int len = ids.size();
        int idArr[] = new int[len];
        for (int i=0;i<len;i++){
            idArr[i]=ids.getInt(i);
        }
        menu.show(context.getCurrentActivity(),title,idArr,unlocked,new FileBottomMenuDialog.MenuItemListener() {
            @Override
            public void onItemSelected(int id) {
                promise.resolve(id);
            }
        });

    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
