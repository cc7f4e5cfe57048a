/*
 * Builds a floating action menu with four actions and adds an IntroWindow fragment to am_container
 * on first creation. Every action collapses the menu after it runs, and back collapses an expanded
 * menu before leaving the screen. The menu is shared with IntroWindow through its static fab_menu,
 * which onDestroy clears only while it still points at this activity's menu. Permission results
 * are passed on to PLApplication.
 */
package com.valdano.flavorFrame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.module.palmeralabs.plutil.PLAdView.PLAdViewFragment;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;
import com.valdano.flavorFrame.Fragments.IntroWindow;

import valdano.modulemenu.FabMenu;

/**
 * Menu of the application. From here, you can take the user to the following entry points:
 * 1. IntroWindow
 * 2. Rate the app on Play Store
 * 3. Share the app
 * 4. The developer page on Play Store.
 *
 */
public class MenuActivity extends AppCompatActivity {

    private View fab;
    private View fabPalmera;
    private View fabShare;
    private View fabRate;
    private View fabMainMenu;

    FabMenu fMenu;

    @Override
    public void onBackPressed() {
        // Back only leaves the activity when the menu is already collapsed.
        if(fMenu.isExpanded())fMenu.collapseFab();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ViewGroup fab_container = findViewById(R.id.fab_container);

        fab = findViewById(R.id.fab_menu);
        fabMainMenu = findViewById(R.id.fab_action_main_menu);
        fabRate = findViewById(R.id.fab_action_rate);
        fabShare = findViewById(R.id.fab_action_share);
        fabPalmera = findViewById(R.id.fab_action_palmera);

        fMenu = new FabMenu(this);
        fabMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launcher_main_menu();
            }
        });
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_app();
            }
        });
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_app();
            }
        });
        fabPalmera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch_valdano();
            }
        });


        // FabMenu receives its container, its trigger button and the four action buttons before
        // init runs.
        fMenu.addFabContainer(fab_container);
        fMenu.addFabMenu(fab);
        fMenu.addElements(fabMainMenu);
        fMenu.addElements(fabRate);
        fMenu.addElements(fabShare);
        fMenu.addElements(fabPalmera);
        fMenu.init();


        // Adds the IntroWindow on the first creation; a recreated activity gets its fragments back
        // from the saved state. The static fab_menu hands the menu to the fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.am_container, IntroWindow.newInstance()).commit();
        IntroWindow.fab_menu = fMenu;



    }

    private void launcher_main_menu(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adds another IntroWindow on top of the container without a back-stack entry, so back
        // does not remove it on its own.
        fragmentTransaction.add(R.id.am_container, IntroWindow.newInstance());
        fragmentTransaction.commit();
        fMenu.collapseFab();
    }

    private void rate_app(){
        MUAndroid.rateApp(getApplicationContext());
        fMenu.collapseFab();
    }

    private void share_app(){
        String share_title = getResources().getString(R.string.share_app);
        String app = getResources().getString(R.string.main_app);
        String paquete = getPackageName();

        String final_string  = app + " https://play.google.com/store/apps/details?id=" + paquete;
        MUAndroid.share(getApplicationContext(),share_title,final_string);
        fMenu.collapseFab();

    }


    private void more_apps(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.am_container, PLAdViewFragment.newInstance(getResources().getString(R.string.PLM_url_add_view)));
        // Unlike the IntroWindow additions, this fragment goes on the back stack, so back removes
        // it before the activity closes.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        fMenu.collapseFab();
    }

    private void launch_valdano(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        startActivity(browserIntent);
        fMenu.collapseFab();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The static menu must not keep this activity once it is gone.
        if (IntroWindow.fab_menu == fMenu)
            IntroWindow.fab_menu = null;
        super.onDestroy();
    }

    /**
     * Forwards the permission results to PLApplication.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PLApplication.wrapperOnRequestPermissionResult(requestCode,permissions,grantResults,this);
    }

}
