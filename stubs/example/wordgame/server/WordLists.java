/* Stand-in for the word game's server at www.wordgame.example, which can't be had here: its categories and words, read from the app's own data files (res/values/arrays.xml and assets/lang_<id>/) in the project folder. */
package example.wordgame.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WordLists {

    /** One category of a language: file name (cid), shown name, letters no word starts with, words. */
    static final class Category {
        final String id;
        final String name;
        final String missingLetters;
        final TreeSet<String> words = new TreeSet<>();

        Category(String id, String name, String missingLetters) {
            this.id = id;
            this.name = name;
            this.missingLetters = missingLetters.toUpperCase();
        }
    }

    private final Map<String, List<Category>> languages = new HashMap<>();

    /** The language's categories in the order of its arrays. */
    List<Category> categories(String languageId) throws IOException {
        List<Category> categories = languages.get(languageId);
        if (categories == null) {
            String xml = Files.readString(Path.of("src/main/res/values/arrays.xml"));
            List<String> files = array(xml, "file_list_" + languageId);
            List<String> names = array(xml, "category_list_" + languageId);
            List<String> missing = array(xml, "missing_letters_list_" + languageId);
            categories = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                Category category = new Category(files.get(i), names.get(i), missing.get(i));
                for (String line : Files.readAllLines(Path.of("src/main/assets/lang_" + languageId, files.get(i) + ".txt"))) {
                    if (!line.trim().isEmpty()) {
                        category.words.add(line.trim().toUpperCase());
                    }
                }
                categories.add(category);
            }
            languages.put(languageId, categories);
        }
        return categories;
    }

    Category category(String languageId, String cid) throws IOException {
        for (Category category : categories(languageId)) {
            if (category.id.equals(cid)) {
                return category;
            }
        }
        throw new IllegalArgumentException("No category " + cid + " in language " + languageId);
    }

    /** The items of a string-array of arrays.xml. */
    private static List<String> array(String xml, String name) {
        Matcher body = Pattern.compile("<string-array name=\"" + name + "\">(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
        if (!body.find()) {
            throw new IllegalArgumentException("No array " + name + " in arrays.xml");
        }
        List<String> items = new ArrayList<>();
        Matcher item = Pattern.compile("<item>(.*?)</item>|<item\\s*/>", Pattern.DOTALL).matcher(body.group(1));
        while (item.find()) {
            String text = item.group(1) == null ? "" : item.group(1).trim();
            items.add(text.replace("\\'", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return items;
    }
}
