package com.tornerix.android.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.Flag;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.databinding.ActivityVideoBinding;

import org.eldertv.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.EpisodeAdapter;
import unnamed.HostActivity;
import unnamed.ScreenUtil;
import unnamed.SiteStore;

/**
 * A video's detail, opened from a video card with its site's key and its id and name: the name,
 * facts and description the site's spider gives, its play lists, and the episodes of the chosen
 * list in a grid (EpisodeAdapter), where a click picks the episode.
 */
public class VideoActivity extends HostActivity {

    public ActivityVideoBinding binding;
    private EpisodeAdapter adapter;
    private Site site;
    private Flag flag;

    public static void start(Context context, String key, String id, String name) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("key", key).putExtra("id", id).putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.name.setText(getIntent().getStringExtra("name"));
        adapter = new EpisodeAdapter(this);
        // As many columns of about 140dp as the width takes.
        adapter.spanCount = Math.max(1, adapter.availableWidth / ScreenUtil.dpToPx(140));
        binding.episode.setLayoutManager(new GridLayoutManager(this, adapter.spanCount));
        binding.episode.setAdapter(adapter);
        site = SiteStore.INSTANCE.getSite(getIntent().getStringExtra("key"));
        String id = getIntent().getStringExtra("id");
        App.execute(() -> {
            Vod vod = detail(id);
            App.post(() -> show(vod));
        });
    }

    private Vod detail(String id) {
        try {
            List<Vod> list = Result.fromJson(SiteStore.INSTANCE.spider(site).detailContent(Collections.singletonList(id))).getList();
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private void show(Vod vod) {
        if (isFinishing()) return;
        if (vod == null) {
            binding.info.setText(R.string.video_no_detail);
            return;
        }
        if (!vod.getName().isEmpty()) binding.name.setText(vod.getName());
        List<String> facts = new ArrayList<>();
        for (String fact : new String[]{vod.getTypeName(), vod.getYear(), vod.getArea(), vod.getRemarks()}) if (!fact.isEmpty() && !facts.contains(fact)) facts.add(fact);
        binding.info.setText(TextUtils.join(" · ", facts));
        binding.content.setText(vod.getContent());
        binding.flag.removeAllViews();
        for (Flag each : vod.getFlags()) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_type, binding.flag, false);
            view.setText(each.getName());
            view.setOnClickListener(clicked -> setFlag(each));
            binding.flag.addView(view);
        }
        if (!vod.getFlags().isEmpty()) setFlag(vod.getFlags().get(0));
    }

    private void setFlag(Flag flag) {
        this.flag = flag;
        for (int i = 0; i < binding.flag.getChildCount(); i++) {
            TextView view = (TextView) binding.flag.getChildAt(i);
            view.setSelected(view.getText().toString().equals(flag.getName()));
        }
        adapter.episodes.clear();
        adapter.episodes.addAll(flag.getEpisodes());
        adapter.notifyDataSetChanged();
    }

    /** The chosen episode of the list. */
    public void onEpisodeClick(Episode episode) {
        for (Episode each : flag.getEpisodes()) each.setSelected(each == episode);
        adapter.notifyDataSetChanged();
    }

    public void onEpisodeLongClick(Episode episode) {
        onEpisodeClick(episode);
    }
}
