/*
 * Shows a toast with a custom layout near the top of the screen, reusing one Toast per helper so
 * its view is inflated once.
 */
package com.tk.view_library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tk.view_library.R;

public class UpdateToast{

    private Context context;
    private Toast toast;

    public UpdateToast(Context context){
        // Keeping the application context means the helper holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void showToast(int offset) {
        if(toast ==null){
            toast = new Toast(context);
            //填充布局
            View successView = LayoutInflater.from(context).inflate(R.layout.layout_update_toast, null);
            toast.setView(successView);
        }
        // Set on every call, so each show can use a new vertical offset in pixels.
        toast.setGravity(Gravity.TOP,0,offset);
        toast.show();
    }
}
