/*
 * Binds games to list rows showing the letter, the language name and the opponents' names. The
 * current username comes from an AuthManager built once in the constructor. Rows are recycled, so
 * every branch resets the background and the text fields it uses.
 */
package com.dalnonix.findtheword.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.bobj.Game;
import com.dalnonix.findtheword.bobj.Player;
import com.dalnonix.findtheword.data.AuthManager;

import java.util.List;

public class GameListAdapter extends ArrayAdapter<Game> {

    private int layoutResId;
    private Context context;
    private AuthManager helper;

    public GameListAdapter(Context context, int resource, List<Game> items) {

        super(context, resource, items);
        this.layoutResId = resource;
        this.context = context;
        // Used here only to read the logged-in username, which is compared against each player's
        // name.
        helper = new AuthManager(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Game game = getItem(position);

        if (convertView == null) {
            // Recycled rows are a RelativeLayout wrapper with the item layout inflated and
            // attached inside it.
            convertView = new RelativeLayout(getContext());

            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            li.inflate(layoutResId, (RelativeLayout) convertView, true);

        }

        // The background is set in both branches because a recycled row may still carry the
        // highlighted state of another game.
        if (game.isHighlighted())
            convertView
                    .setBackgroundResource(R.drawable.bg_game_item_pressed);
        else
            convertView
                    .setBackgroundResource(R.drawable.bg_game_item_selector);

        TextView letterTextView = (TextView) convertView.findViewById(R.id.letterTextView);
        TextView languageTextView = (TextView) convertView.findViewById(R.id.languageTextView);
        TextView playersTextView = (TextView) convertView.findViewById(R.id.playersTextView);

        // A game titled "finished" with id "0" is treated as a separator row: letter and language
        // are cleared and its language id text is shown in the players field. The method returns
        // early, before any player lookup.
        if (game.getTitle().equals("finished") && game.getId().equals("0")) {
            letterTextView.setText("");
            languageTextView.setText("");
            playersTextView.setText(game.getLanguageId());
            return convertView;
        }

        String letter = context.getString(R.string.letter);
        // New games have no letter yet, so a question mark is shown in its place.
        if (game.getTitle().equals("new"))
            letterTextView.setText(letter + " ?");
        else
            letterTextView.setText(letter + " " + game.getLetter());

        StringBuilder opponents = new StringBuilder();
        List<Player> players = game.getPlayers();
        String username = helper.getUsername();
        // Lists every player except the current user, comma-separated, with premium players
        // wrapped in red font tags. For example, players [me, Ann, Bob(premium)] give "Ann, <font
        // color='red'>Bob</font>".
        for (Player opponent : players) {
            if (!username.equals(opponent.getName())) {
                if (opponents.length() != 0)
                    opponents.append(", ");
                if (opponent.isPremium())
                    opponents.append("<font color='red'>" + opponent.getName()
                            + "</font>");
                else
                    opponents.append(opponent.getName());
            }
        }
        playersTextView.setText(
                Html.fromHtml(opponents.toString()),
                TextView.BufferType.SPANNABLE);

        // Looks up a string resource named "lang_" plus the language id, so id "en" resolves to
        // lang_en. getIdentifier returns 0 when no such resource exists, which selects the
        // fallback text.
        int langNameResId = context.getResources().getIdentifier(
                "lang_" + game.getLanguageId(), "string",
                context.getPackageName());

        languageTextView.setText(langNameResId == 0 ? context.getString(R.string.lang_unavailable) :
                context.getString(langNameResId));

        return convertView;
    }
}
