/*
 * Shows saved play statistics for either solo or multiplayer games in one tab. onCreate reads the
 * tab number from the arguments to pick the mode, and onCreateView inflates the matching layout.
 * populateStats then fills that layout from a SharedPreferences file chosen by the same mode. The
 * counters, best score, best time and chart data all come from that file, and the chart data is
 * stored as JSON that Gson decodes.
 */
package com.dalnonix.findtheword.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.data.Pair;
import com.dalnonix.findtheword.view.ChartView;

public class StatsFragment extends Fragment {
    private int tabIndex;
    private boolean multiplayer;

    /**
     * num is stored under "num" and read back in onCreate(Bundle). 0 selects solo, and any other
     * value selects multiplayer.
     */
    public static StatsFragment newInstance(int num) {
        StatsFragment statsFragment = new StatsFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        statsFragment.setArguments(args);

        return statsFragment;
    }

    private void populateStats(View view) {
        // Solo and multiplayer stats live in separate preference files, so their counters never
        // mix.
        String prefsName = multiplayer ? "MyMultiStats" : "MySoloStats";
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int playedGames = sharedPrefs.getInt("playedGames", 0);
        int wonGames = sharedPrefs.getInt("wonGames", 0);
        int lostGames = sharedPrefs.getInt("lostGames", 0);
        int bestScore = sharedPrefs.getInt("bestScore", 0);
        // Missing keys fall back to 0, and bestTime falls back to the text "0s", so a fresh
        // install shows zeros.
        String bestTime = sharedPrefs.getString("bestTime", "0s");

        String statsJson = sharedPrefs.getString("statsLinkedHashMap", "");
        Gson gson = new Gson();

        Pair<String, Integer> statsLinkedHashMap;

        // With no saved JSON the chart gets an empty Pair. Otherwise the type token keeps the
        // generic type so Gson can rebuild a Pair<String, Integer>.
        if (statsJson.equals("")) {
            statsLinkedHashMap = new Pair<String, Integer>();
        } else {
            StatsTypeToken statsTypeToken = new StatsTypeToken(this);
            statsLinkedHashMap = gson.fromJson(statsJson, statsTypeToken.getType());
        }

        TextView scorePlayedGamesTextView = (TextView) view.findViewById(R.id.scorePlayedGamesTextView);
        scorePlayedGamesTextView.setText(String.valueOf(playedGames));
        TextView scoreBestScoreTextView = (TextView) view.findViewById(R.id.scoreBestScoreTextView);
        scoreBestScoreTextView.setText(String.valueOf(bestScore));

        ChartView chartView = (ChartView) view.findViewById(R.id.statsChartView);
        chartView.setData(statsLinkedHashMap);
        chartView.setMulti(multiplayer);

        // Won and lost counts are shown only in multiplayer and best time only in solo, so each
        // mode reads some values it never displays.
        if (multiplayer) {
            TextView scoreWonGamesTextView = (TextView) view.findViewById(R.id.scoreWonGamesTextView);
            scoreWonGamesTextView.setText(String.valueOf(wonGames));
            TextView scoreLostGamesTextView = (TextView) view.findViewById(R.id.scoreLostGamesTextView);
            scoreLostGamesTextView.setText(String.valueOf(lostGames));
        } else {
            TextView scoreBestTimeTextView = (TextView) view.findViewById(R.id.scoreBestTimeTextView);
            scoreBestTimeTextView.setText(bestTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // multiplayer is set in onCreate(Bundle). The layout choice depends on that having run
        // before this.
        if (multiplayer) {
            view = inflater.inflate(R.layout.multiplayer_statsgame, container, false);
        } else {
            view = inflater.inflate(R.layout.solo_statsgame, container, false);
        }
        populateStats(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the tab defaults to 1, which selects multiplayer. For example,
        // newInstance(0) gives solo and newInstance(2) gives multiplayer.
        tabIndex = getArguments() != null ? getArguments().getInt("num") : 1;
        if (tabIndex == 0) {
            multiplayer = false;
        } else {
            multiplayer = true;
        }
    }
}
