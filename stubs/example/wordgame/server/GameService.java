/* Stand-in for the word game's server at www.wordgame.example, which can't be had here: accounts, friends, games, results and purchases kept in memory, each reply computed from the requests received. */
package example.wordgame.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class GameService {

    /** Tips and time bonuses a new account starts with. */
    private static final int START_BALANCE = 3;
    /** The most finished games one reply carries. */
    private static final int PAGE = 20;

    private static final class Account {
        final String uid;
        final String login;
        final String password;
        final String email;
        String regId = "";
        boolean premium;
        boolean noAds;
        int tips = START_BALANCE;
        int timeBonus = START_BALANCE;
        int viewedVideos;
        /** Billing payloads issued and not yet used, each with its sku. */
        final Map<String, String> payloads = new HashMap<>();

        Account(String uid, String login, String password, String email) {
            this.uid = uid;
            this.login = login;
            this.password = password;
            this.email = email;
        }
    }

    private static final class Session {
        final Account account;
        final String refreshToken;
        String accessToken;

        Session(Account account) {
            this.account = account;
            this.refreshToken = UUID.randomUUID().toString();
            this.accessToken = UUID.randomUUID().toString();
        }
    }

    /** A friend request from one account to another: version 0 pending, 1 friends, -1 blocked. */
    private static final class Link {
        final Account from;
        final Account to;
        int version;

        Link(Account from, Account to, int version) {
            this.from = from;
            this.to = to;
            this.version = version;
        }
    }

    private static final class Game {
        final String id;
        final String languageId;
        final char letter;
        final List<WordLists.Category> categories;
        final List<Account> players;
        final String createdAt;
        String updatedAt;
        /** Place among the finished games, counting from 1; 0 while a word list is missing. */
        long finished;
        final Map<Account, JSONArray> wordLists = new HashMap<>();
        final Map<Account, JSONArray> details = new HashMap<>();
        final Map<Account, Integer> scores = new HashMap<>();

        Game(String id, String languageId, char letter, List<WordLists.Category> categories, List<Account> players, String now) {
            this.id = id;
            this.languageId = languageId;
            this.letter = letter;
            this.categories = categories;
            this.players = players;
            this.createdAt = now;
            this.updatedAt = now;
        }
    }

    private final WordLists wordLists = new WordLists();
    private final Random random = new Random();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private int lastId;
    private long finishedCount;
    /** Keyed by login in lower case. */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final List<Link> links = new ArrayList<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    /** Per language, an account whose search found no opponent. */
    private final Map<String, Account> waiting = new HashMap<>();
    private final Set<String> registrationIds = new LinkedHashSet<>();
    private final List<JSONObject> suggestions = new ArrayList<>();

    static JSONObject error(int code) {
        try {
            return new JSONObject().put("error", new JSONObject().put("occurred", true).put("code", code));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject oauthError(String name) throws Exception {
        return new JSONObject().put("error", name);
    }

    private static JSONObject result(JSONObject result) throws Exception {
        return new JSONObject().put("result", result);
    }

    /** The reply to one request; endpoint is the path after /api/v1/, token the bearer token. */
    synchronized JSONObject answer(String endpoint, String token, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "user/create-user":
                return createUser(p);
            case "oauth/access-token":
                return accessToken(p);
            case "push/registration-id":
                registrationIds.add(p.get("registration_id"));
                return result(new JSONObject().put("registration_id", p.get("registration_id")));
            case "password/email":
                Account account = accountByEmail(p.get("email"));
                if (account != null) {
                    return result(new JSONObject().put("email", account.email));
                }
                return error(300);
            default:
        }
        Session session = accessTokens.get(token);
        if (session == null) {
            return oauthError("access_denied");
        }
        Account me = session.account;
        switch (endpoint) {
            case "oauth/logout":
                accessTokens.remove(session.accessToken);
                refreshTokens.remove(session.refreshToken);
                return result(new JSONObject().put("username", me.login));
            case "game/add-friend":
                return addFriend(me, p.get("friend_login"));
            case "game/friend-list":
                return friendList(me);
            case "game/confirm-friend":
                return confirmFriend(me, accountsByUid.get(p.get("friend_id")));
            case "game/delete-friend":
                return deleteFriend(me, accountsByUid.get(p.get("friend_id")), "1".equals(p.get("blocked")));
            case "game/create-game":
                return createGame(me, new JSONArray(p.get("friends")), p.get("language_id"));
            case "game/search-game":
                return searchGame(me, p.get("language_id"));
            case "game/my-games":
                return myGames(me, p.get("first_game"));
            case "game/more-finished-games":
                return new JSONObject().put("finished_games",
                        finishedGames(me, 0, position(p.get("last_game"), Long.MAX_VALUE)));
            case "game/my-results":
                return myResults(me, games.get(p.get("game_id")), new JSONArray(p.get("word_list")));
            case "game/game-results":
                return gameResults(me, games.get(p.get("game_id")));
            case "game/consume":
                return consume(me, p);
            case "game/word-suggestion":
                suggestions.add(new JSONObject().put("uid", me.uid).put("language_id", p.get("language_id"))
                        .put("action", p.get("action")).put("category", p.get("category")).put("word", p.get("word")));
                return result(new JSONObject().put("word", p.get("word")));
            case "billing/payload":
                String payload = UUID.randomUUID().toString();
                me.payloads.put(payload, p.get("sku"));
                return result(new JSONObject().put("payload", payload).put("sku", p.get("sku")));
            case "billing/purchase":
                return purchase(me, p.get("data"), p.get("signature"));
            case "billing/bonus":
                // The third video watched earns a tip.
                if (++me.viewedVideos == 3) {
                    me.tips++;
                }
                return result(new JSONObject().put("viewed_videos", String.valueOf(me.viewedVideos)));
            default:
                return oauthError("invalid_request");
        }
    }

    private JSONObject createUser(Map<String, String> p) throws Exception {
        String login = p.get("login");
        if (accounts.containsKey(login.toLowerCase(Locale.US))) {
            return error(7);
        }
        if (accountByEmail(p.get("email")) != null) {
            return error(8);
        }
        Account account = new Account(String.valueOf(++lastId), login, p.get("password"), p.get("email"));
        accounts.put(login.toLowerCase(Locale.US), account);
        accountsByUid.put(account.uid, account);
        return result(new JSONObject().put("uid", account.uid).put("login", login));
    }

    private JSONObject accessToken(Map<String, String> p) throws Exception {
        if ("refresh_token".equals(p.get("grant_type"))) {
            Session session = refreshTokens.get(p.get("refresh_token"));
            if (session == null) {
                return oauthError("invalid_request");
            }
            accessTokens.remove(session.accessToken);
            session.accessToken = UUID.randomUUID().toString();
            accessTokens.put(session.accessToken, session);
            return tokens(session);
        }
        Account account = accounts.get(String.valueOf(p.get("username")).toLowerCase(Locale.US));
        if (account == null) {
            account = accountByEmail(p.get("username"));
        }
        if (account == null || !account.password.equals(p.get("password"))) {
            return oauthError("invalid_grant");
        }
        if (p.get("reg_id") != null && !p.get("reg_id").isEmpty()) {
            account.regId = p.get("reg_id");
        }
        Session session = new Session(account);
        accessTokens.put(session.accessToken, session);
        refreshTokens.put(session.refreshToken, session);
        return tokens(session).put("username", account.login).put("premium", account.premium).put("no_ads", account.noAds);
    }

    /** The account with this e-mail address, in any case; null when there is none. */
    private Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject tokens(Session session) throws Exception {
        return new JSONObject().put("access_token", session.accessToken).put("refresh_token", session.refreshToken)
                .put("token_type", "Bearer");
    }

    private Link link(Account a, Account b) {
        for (Link link : links) {
            if ((link.from == a && link.to == b) || (link.from == b && link.to == a)) {
                return link;
            }
        }
        return null;
    }

    private JSONObject addFriend(Account me, String login) throws Exception {
        Account friend = accounts.get(String.valueOf(login).toLowerCase(Locale.US));
        if (friend == null) {
            return error(10);
        }
        if (friend == me) {
            return error(11);
        }
        Link link = link(me, friend);
        if (link == null) {
            links.add(new Link(me, friend, 0));
        } else if (link.version == 0 && link.to == me) {
            // Adding someone whose request is waiting accepts it.
            link.version = 1;
        }
        return friendList(me);
    }

    private JSONObject confirmFriend(Account me, Account friend) throws Exception {
        Link link = link(me, friend);
        if (link != null && link.version == 0 && link.to == me) {
            link.version = 1;
        }
        return friendList(me);
    }

    private JSONObject deleteFriend(Account me, Account friend, boolean blocked) throws Exception {
        Link link = link(me, friend);
        if (blocked && friend != null) {
            if (link == null) {
                links.add(new Link(me, friend, -1));
            } else {
                link.version = -1;
            }
        } else if (!blocked) {
            links.remove(link);
        }
        return friendList(me);
    }

    /** Every link of the caller: uid and name of the other account, version, and r when the caller sent it. */
    private JSONObject friendList(Account me) throws Exception {
        JSONArray list = new JSONArray();
        for (Link link : links) {
            if (link.from == me || link.to == me) {
                Account other = link.from == me ? link.to : link.from;
                list.put(new JSONObject().put("uid", other.uid).put("n", other.login).put("v", link.version)
                        .put("r", link.from == me));
            }
        }
        return new JSONObject().put("friend_list", list);
    }

    private JSONObject createGame(Account me, JSONArray friendIds, String languageId) throws Exception {
        List<Account> players = new ArrayList<>();
        players.add(me);
        for (int i = 0; i < friendIds.length(); i++) {
            Account friend = accountsByUid.get(friendIds.getString(i));
            Link link = link(me, friend);
            if (link == null || link.version != 1) {
                return error(17);
            }
            if (!players.contains(friend)) {
                players.add(friend);
            }
        }
        if (players.size() < 2) {
            return error(17);
        }
        return result(gameJson(newGame(players, languageId)));
    }

    /** Pairs the caller with an account waiting for this language, else with the newest other account. */
    private JSONObject searchGame(Account me, String languageId) throws Exception {
        Account other = waiting.get(languageId);
        if (other == null || other == me) {
            other = null;
            for (Account account : accounts.values()) {
                if (account != me) {
                    other = account;
                }
            }
        }
        if (other == null) {
            waiting.put(languageId, me);
            return error(12);
        }
        waiting.remove(languageId, other);
        return result(gameJson(newGame(List.of(me, other), languageId)));
    }

    /** A random letter and up to ten categories having words that start with it. */
    private Game newGame(List<Account> players, String languageId) throws Exception {
        char letter;
        List<WordLists.Category> open = new ArrayList<>();
        do {
            letter = (char) ('A' + random.nextInt(26));
            open.clear();
            for (WordLists.Category category : wordLists.categories(languageId)) {
                if (category.missingLetters.indexOf(letter) < 0) {
                    open.add(category);
                }
            }
        } while (open.isEmpty());
        Collections.shuffle(open, random);
        Game game = new Game(String.valueOf(++lastId), languageId, letter,
                new ArrayList<>(open.subList(0, Math.min(10, open.size()))), new ArrayList<>(players), now());
        games.put(game.id, game);
        return game;
    }

    private String now() {
        return dateFormat.format(new Date());
    }

    private JSONObject gameJson(Game game) throws Exception {
        JSONArray players = new JSONArray();
        for (Account player : game.players) {
            players.put(new JSONObject().put("uid", player.uid).put("n", player.login).put("pp", player.premium));
        }
        return new JSONObject().put("id", game.id).put("language_id", game.languageId)
                .put("letter", String.valueOf(game.letter)).put("created_at", game.createdAt)
                .put("updated_at", game.updatedAt).put("categories", categoriesJson(game)).put("players", players);
    }

    private static JSONArray categoriesJson(Game game) throws Exception {
        JSONArray categories = new JSONArray();
        for (WordLists.Category category : game.categories) {
            categories.put(new JSONObject().put("cid", category.id).put("n", category.name));
        }
        return categories;
    }

    private JSONObject myGames(Account me, String firstGame) throws Exception {
        JSONArray newGames = new JSONArray();
        JSONArray pendingGames = new JSONArray();
        List<Game> all = new ArrayList<>(games.values());
        Collections.reverse(all);
        for (Game game : all) {
            if (game.finished == 0 && game.players.contains(me)) {
                (game.wordLists.containsKey(me) ? pendingGames : newGames).put(gameJson(game));
            }
        }
        return result(new JSONObject().put("tips", me.tips).put("time_bonus", me.timeBonus)
                .put("new_games", newGames).put("pending_games", pendingGames)
                .put("finished_games", finishedGames(me, position(firstGame, 0), Long.MAX_VALUE)));
    }

    /** The caller's finished games placed strictly between after and before, newest first, one page. */
    private JSONArray finishedGames(Account me, long after, long before) throws Exception {
        List<Game> finished = new ArrayList<>();
        for (Game game : games.values()) {
            if (game.finished > after && game.finished < before && game.players.contains(me)) {
                finished.add(game);
            }
        }
        finished.sort((a, b) -> Long.compare(b.finished, a.finished));
        JSONArray page = new JSONArray();
        for (Game game : finished.subList(0, Math.min(PAGE, finished.size()))) {
            page.put(gameJson(game));
        }
        return page;
    }

    /** The place of the finished game the app names as {updated_at, game_id}; fallback for "{}". */
    private long position(String reference, long fallback) throws Exception {
        JSONObject ref = new JSONObject(reference == null || reference.isEmpty() ? "{}" : reference);
        Game game = games.get(ref.optString("game_id"));
        if (game != null && game.finished > 0) {
            return game.finished;
        }
        if (!ref.has("updated_at")) {
            return fallback;
        }
        // A game this server doesn't know: place it after every game finished by its time.
        long place = 0;
        for (Game other : games.values()) {
            if (other.finished > 0 && other.updatedAt.compareTo(ref.getString("updated_at")) <= 0) {
                place = Math.max(place, other.finished);
            }
        }
        return place;
    }

    private JSONObject myResults(Account me, Game game, JSONArray words) throws Exception {
        if (game == null || !game.players.contains(me)) {
            return error(14);
        }
        if (game.wordLists.containsKey(me)) {
            return error(15);
        }
        game.wordLists.put(me, words);
        game.updatedAt = now();
        if (game.wordLists.size() == game.players.size()) {
            score(game);
        }
        return result(new JSONObject().put("game_id", game.id));
    }

    /**
     * A word counts when it starts with the letter and is in its category's list: 2 points when
     * no other player gave it, 1 when shared.
     */
    private void score(Game game) throws Exception {
        for (Account player : game.players) {
            JSONArray details = new JSONArray();
            int score = 0;
            for (WordLists.Category category : game.categories) {
                String word = word(game, player, category.id);
                String key = word.trim().toUpperCase(Locale.US);
                int points = 0;
                if (!key.isEmpty() && key.charAt(0) == game.letter && category.words.contains(key)) {
                    points = 2;
                    for (Account other : game.players) {
                        if (other != player && word(game, other, category.id).trim().toUpperCase(Locale.US).equals(key)) {
                            points = 1;
                        }
                    }
                }
                score += points;
                details.put(new JSONObject().put("cid", category.id).put("w", word).put("p", points));
            }
            game.details.put(player, details);
            game.scores.put(player, score);
        }
        game.finished = ++finishedCount;
        game.updatedAt = now();
    }

    /** The player's word for the category, "" when the list has none. */
    private static String word(Game game, Account player, String cid) throws Exception {
        JSONArray words = game.wordLists.get(player);
        for (int i = 0; i < words.length(); i++) {
            if (cid.equals(words.getJSONObject(i).optString("cid"))) {
                return words.getJSONObject(i).optString("w");
            }
        }
        return "";
    }

    /** Every player's score; the other players' words only for a premium caller. */
    private JSONObject gameResults(Account me, Game game) throws Exception {
        if (game == null || !game.players.contains(me) || game.finished == 0) {
            return error(14);
        }
        JSONArray results = new JSONArray();
        for (Account player : game.players) {
            results.put(new JSONObject().put("uid", player.uid).put("score", game.scores.get(player))
                    .put("dtls", player == me || me.premium ? game.details.get(player) : new JSONArray()));
        }
        return result(new JSONObject().put("categories", categoriesJson(game)).put("game_results", results));
    }

    /** Uses one tip or time bonus; a tip in a multiplayer game brings a word of the category. */
    private JSONObject consume(Account me, Map<String, String> p) throws Exception {
        boolean tip = "tips".equals(p.get("product"));
        boolean multi = "true".equals(p.get("multi"));
        if ((tip ? me.tips : me.timeBonus) <= 0) {
            return error(13);
        }
        String word = "";
        if (tip && multi) {
            Game game = games.get(p.get("lid"));
            if (game == null || !game.players.contains(me)) {
                return error(14);
            }
            String letter = p.get("letter");
            List<String> words = new ArrayList<>(wordLists.category(game.languageId, p.get("cid")).words
                    .subSet(letter, letter + Character.MAX_VALUE));
            word = words.isEmpty() ? "" : words.get(random.nextInt(words.size()));
        }
        if (tip) {
            me.tips--;
        } else {
            me.timeBonus--;
        }
        return result(new JSONObject().put("product", p.get("product")).put("multi", multi).put("w", word));
    }

    /** Grants the sku of store data carrying a payload issued for it, signed Base64(SHA-256(data)). */
    private JSONObject purchase(Account me, String data, String signature) throws Exception {
        JSONObject receipt = new JSONObject(data);
        String sku = receipt.getString("productId");
        String payload = receipt.optString("developerPayload");
        // Google Play signs purchase data with SHA1withRSA under the app's key; this check instead
        // wants the Base64 SHA-256 digest of the data.
        String expected = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature) || !sku.equals(me.payloads.get(payload)) || !grant(me, sku)) {
            return error(16);
        }
        me.payloads.remove(payload);
        return result(new JSONObject().put("sku", sku));
    }

    private static boolean grant(Account me, String sku) {
        if (sku.equals("premium")) {
            me.premium = true;
        } else if (sku.equals("no_ads")) {
            me.noAds = true;
        } else if (sku.matches("tips_\\d+")) {
            me.tips += Integer.parseInt(sku.substring("tips_".length()));
        } else if (sku.matches("time_bonus_\\d+")) {
            me.timeBonus += Integer.parseInt(sku.substring("time_bonus_".length()));
        } else {
            return false;
        }
        return true;
    }
}
