/*
 * Holds the module and views shared by the video library screens. A subclass calls setUp with its
 * layout in onCreate before using any field. setUp reads the module from the intent and finds the
 * list, refresh layout, flash message and spinner. A pull on the refresh layout then calls the
 * subclass's reloadFromStart. Subclasses supply loadData and reloadFromStart and use
 * setLoadingVisible around their loads.
 */
package com.albelix.bradaLor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.module.BradaLorModule;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import org.parceler.Parcels;

/**
 * A video library screen of the module in its "Module_PARCEL_KEY" extra: a list that a pull
 * loads again from the start, a message panel and a spinner (layout video_list_content).
 */
public abstract class VideoListActivity extends AppCompatActivity {
    public BradaLorModule module;
    /**
     * Taken from the module in setUp; TagListActivity builds its item path from it.
     */
    public String widgetId;
    public SwipeRefreshLayout refreshLayout;
    public FlashMessage flashMessage;
    public RecyclerView list;
    public View progress;

    /**
     * Starts a load for the current state; subclasses also call it from onCreate.
     */
    public abstract void loadData();

    /** Loads the list again from its start (a pull on the list). */
    public abstract void reloadFromStart();

    /** Shows the layout and finds the shared views. */
    protected void setUp(int layout) {
        setContentView(layout);
        // The module extra is required: it is used at once without a null check.
        module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        widgetId = module.widgetId;
        setTitle(module.name);
        refreshLayout = findViewById(R.id.refresh_layout);
        flashMessage = findViewById(R.id.flash_message);
        progress = findViewById(R.id.progress);
        list = findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A pull calls reloadFromStart, so each subclass decides what a fresh load means.
        refreshLayout.setOnRefreshListener(this::reloadFromStart);
    }

    /** true once a load has ended: hides the spinner; false shows it. */
    public void setLoadingVisible(boolean loaded) {
        progress.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    /** A new event log with the app's standard values. */
    public KinesisEventLog getEventLog() {
        KinesisEventLog log = new KinesisEventLog();
        // Each call gives a separate log that has already been prepared.
        log.prepare();
        return log;
    }
}
