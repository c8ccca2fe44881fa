/*
 * Checks the English word-list rules under Robolectric. Category objects built on an asset file
 * are asked whether a letter matches their word and for a word starting with a letter. Every list
 * in file_list_2 must be sorted, upper-case and in line with missing_letters_list_2. The Pair map
 * must keep its six newest keys across a Gson round trip.
 */
package com.dalnonix.findtheword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalnonix.findtheword.bobj.Category;
import com.dalnonix.findtheword.data.Pair;
import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the games and the end screen rest on: checking a word against its list, the English
 * word lists themselves, and the six-day stats map.
 */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Category category(String file, String word) {
		Category category = new Category();
		category.setAssetFile("lang_2/" + file + ".txt");
		category.setWord(word);
		return category;
	}

	@Test
	public void matchLetterAndFindWordByLetter() {
		// CAT with C matches and marks the category found; with the same list, D, the word CATX
		// and an empty word all fail.
		Category cat = category("animals", "CAT");
		assertTrue(cat.matchLetter(context, 'C'));
		assertTrue(cat.isFound());
		assertFalse(category("animals", "CAT").matchLetter(context, 'D'));
		assertFalse(category("animals", "CATX").matchLetter(context, 'C'));
		assertFalse(category("animals", "").matchLetter(context, 'C'));

		// A word found for Z must itself pass matchLetter, and a list with no X word gives an
		// empty string, not null.
		String hint = category("animals", "").findWordByLetter(context, 'Z');
		assertTrue(hint.startsWith("Z"));
		assertTrue(category("animals", hint).matchLetter(context, 'Z'));
		assertEquals("", category("fruits_vegetables", "").findWordByLetter(context, 'X'));
	}

	/** Each category's missing letters are exactly the letters none of its words starts with. */
	@Test
	public void wordListsAreSortedUpperCaseAndMatchTheirMissingLetters() throws Exception {
		String[] files = context.getResources().getStringArray(R.array.file_list_2);
		String[] missing = context.getResources().getStringArray(R.array.missing_letters_list_2);
		assertEquals(files.length, missing.length);
		assertEquals(files.length, context.getResources().getStringArray(R.array.category_list_2).length);
		for (int i = 0; i < files.length; i++) {
			String text;
			try (InputStream in = context.getAssets().open("lang_2/" + files[i] + ".txt")) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			List<String> words = Arrays.asList(text.split("\n"));
			List<String> sorted = new ArrayList<>(words);
			// sort(null) uses natural String order, so each file must already be in that char-code
			// order.
			sorted.sort(null);
			assertEquals(files[i], sorted, words);
			StringBuilder absent = new StringBuilder();
			for (char letter = 'A'; letter <= 'Z'; letter++) {
				boolean starts = false;
				for (String word : words) {
					assertTrue(files[i] + ": " + word, word.matches("[A-Z]+"));
					// Each word must be non-empty for charAt(0); for each letter, starts ends true
					// once any word begins with it.
					starts |= word.charAt(0) == letter;
				}
				if (!starts) {
					absent.append(letter);
				}
			}
			assertEquals(files[i], absent.toString(), missing[i]);
		}
	}

	@Test
	public void pairKeepsTheLatestSixThroughGson() {
		// Eight days are put, 1/1 to 1/8; only the last six put remain, so 1/1 and 1/2 are
		// dropped.
		Pair<String, Integer> days = new Pair<>();
		for (int day = 1; day <= 8; day++) {
			days.put("1/" + day, day * 100);
		}
		assertEquals("[1/3, 1/4, 1/5, 1/6, 1/7, 1/8]", days.keySet().toString());
		// Reading back with PairTypeToken's type must give a Pair again, since the next put still
		// has to drop the oldest key, 1/3.
		Pair<String, Integer> read = new Gson().fromJson(new Gson().toJson(days), new PairTypeToken(null).getType());
		assertEquals(days, read);
		assertEquals(Integer.valueOf(800), read.get("1/8"));
		read.put("1/9", 900);
		assertEquals("[1/4, 1/5, 1/6, 1/7, 1/8, 1/9]", read.keySet().toString());
	}
}
