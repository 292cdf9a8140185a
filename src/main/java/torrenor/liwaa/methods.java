/*
 * Static helpers for the chat games: color-code translation, saving the word store, uniform random
 * picks from TorreNor's word and sentence lists, a random integer in a closed range, and a letter
 * scrambler.
 */
package torrenor.liwaa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class methods {
	Main plugin;
	public methods(Main main) {
		plugin = main;
	}
	
	/**
	 * Turns '&' codes into color codes, so "&aHi" comes out as a green "Hi".
	 */
	public static String inColors(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	public static void saveWords() {
		try {
			// A failed write is only printed and is not passed on to the caller.
			Main.words.save(Main.wordsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looked up once when the class loads, so the TorreNor plugin must be registered by then.
	 */
	static Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("TorreNor");

	
	
	/**
	 * An empty list makes get(0) throw.
	 */
	public static String getRandomWord() {
		List<String> s = TorreNor.getWords();
		
		// Math.random() is below 1, so the index runs from 0 to size-1: with 4 words, 0.99 gives
		// 3.
		int rndm = (int) (Math.random() * s.size());
		return s.get(rndm);
	}
	
	public static String getRandomSentence() {
		List<String> s = TorreNor.getSentences();
		
		int rndm = (int) (Math.random() * s.size());
		return s.get(rndm);
	}
	
	public static String getRandomGuessSentence() {
		List<String> s = TorreNor.getGuessSentences();
		
		int rndm = (int) (Math.random() * s.size());
		return s.get(rndm);
	}
	
	public static String getRandomOppSentence() {
		List<String> s = TorreNor.getOppWords();
		
		int rndm = (int) (Math.random() * s.size());
		return s.get(rndm);
	}
	
	public static int randInt(int min, int max) {
	    Random rand = new Random();

	    // Both ends are included: randInt(1, 3) calls nextInt(3) for 0 to 2 and adds 1, giving 1
	    // to 3. If max is below min, nextInt throws.
	    return rand.nextInt((max - min) + 1) + min;
	}
	
	public static String scramble(String input) {
	    List<Character> characters = new ArrayList<>();
	    for(char c:input.toCharArray()){
	        characters.add(c);
	    }
	    StringBuilder output = new StringBuilder(input.length());
	    // Each pass moves one randomly chosen remaining character to the output, so every
	    // character is kept and the result may equal the input: "ab" gives "ab" or "ba".
	    while(characters.size()!=0){
	        int rndm = (int)(Math.random()*characters.size());
	        output.append(characters.remove(rndm));
	    }
	    return output.toString();

	} 
}
