/*
 * Hosts a textual page by creating a GenericPageMenuFragment_ in the container view. It copies the
 * intent's TITLE and TEXT extras into the fragment's arguments under the same keys. The action bar
 * shows the app name, the current user's team name and up navigation. The three BaseActivity
 * callbacks are left empty.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.fragment.GenericPageMenuFragment_;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_generic_page_menu)
public class GenericPageMenuActivity extends BaseActivity {

    /**
     * Each key names both the intent extra and the fragment argument, so callers and the fragment
     * must use these constants.
     */
    public static final String TITLE = "titolo";
    public static final String TEXT = "text";

    @AfterViews
    public void setupView() {

        User user = MediasetGreenDaoHelper.getActualUser(GenericPageMenuActivity.this);
        setCustomTitle(R.string.app_name);
        setSubTitle(user.getNome_squadra());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // A missing extra gives null, which is passed on unchanged to the fragment arguments.
        String title = getIntent().getStringExtra(TITLE);
        String text = getIntent().getStringExtra(TEXT);

        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(TEXT, text);

        Fragment fragment = Fragment.instantiate(GenericPageMenuActivity.this, GenericPageMenuFragment_.class.getName(), bundle);

        // The fragment is added under a fixed tag inside container_generic_page.
        getSupportFragmentManager().beginTransaction().add(R.id.container_generic_page, fragment, "tag.page.menu.textual").commit();

    }

    @Override
    public void initActivityView() {

    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange listener) {

    }

    @Override
    public void onSectionAttached(int number) {

    }
}
