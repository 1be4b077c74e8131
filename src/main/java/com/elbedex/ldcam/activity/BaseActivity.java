package com.elbedex.ldcam.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.xutils.x;

/**
 * Injects the subclass's @ContentView, @ViewInject and @Event bindings, then lets it load its
 * data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow super.onCreate and come before initData, which may use the bound
        // views.
        x.view().inject(this);
        initData();
    }

    protected abstract void initData();

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
