/*
 * Supplies shared lookup tables and where-clause helpers to the DAO classes that extend it. Two
 * static maps are filled lazily on first access. One groups each letter A to Z with its accented
 * forms; the other maps day-part keys 1 to 4 to start and end time templates. The section methods
 * turn an entry from these maps into ORMLite conditions.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.util.Pair;

import com.j256.ormlite.stmt.Where;

import de.brirevik.data.util.DateUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

abstract public class AbstractDAO {
	protected Context context;
	
	public AbstractDAO(Context context) {
		this.context = context;
	}
	
	/**
	 * Fills the map on the first call that finds it empty; the map is static, so every subclass
	 * instance shares the same contents.
	 */
	public HashMap<String, String[]> getAlphabetMap() {
		if (alphabetMap.size() == 0)
			loadAlphabetMap();
		
		return alphabetMap;
	}
	
	public HashMap<Integer, Pair<String, String>> getDayTimeMap() {
		if (dayTimeMap.size() == 0)
			loadDayTimeMap();
		
		return dayTimeMap;
	}
	
	private void loadAlphabetMap() {
		// Each key lists the letter and its accented forms, so selecting A also matches values
		// starting with Ä, Å and the rest.
		alphabetMap.put("A", new String[] { "A", "Ä", "À", "Á", "Â", "Æ", "Ã", "Å", "Ā" });
		alphabetMap.put("B", new String[] { "B" });
		alphabetMap.put("C", new String[] { "C" });
		alphabetMap.put("D", new String[] { "D" });
		alphabetMap.put("E", new String[] { "E", "É", "È", "Ê", "Ë", "Ė" });
		alphabetMap.put("F", new String[] { "F" });
		alphabetMap.put("G", new String[] { "G" });
		alphabetMap.put("H", new String[] { "H" });
		alphabetMap.put("I", new String[] { "I", "Î", "Ï", "Í", "Ī", "Ì" });
		alphabetMap.put("J", new String[] { "J" });
		alphabetMap.put("K", new String[] { "K" });
		alphabetMap.put("L", new String[] { "L" });		
		alphabetMap.put("M", new String[] { "M" });
		alphabetMap.put("N", new String[] { "N" });
		alphabetMap.put("O", new String[] { "O", "Ö", "Ô", "Ò", "Ó", "Œ", "Ø", "Ō" });
		alphabetMap.put("P", new String[] { "P" });
		alphabetMap.put("Q", new String[] { "Q" });
		alphabetMap.put("R", new String[] { "R" });
		alphabetMap.put("S", new String[] { "S", "Ś", "Š" });
		alphabetMap.put("T", new String[] { "T" });		
		alphabetMap.put("U", new String[] { "U", "Ü", "Û", "Ū", "Ù", "Ú" });
		alphabetMap.put("V", new String[] { "V" });
		alphabetMap.put("W", new String[] { "W" });
		alphabetMap.put("X", new String[] { "X" });
		alphabetMap.put("Y", new String[] { "Y", "Ÿ" });
		alphabetMap.put("Z", new String[] { "Z" });
	}
	
	private void loadDayTimeMap() {
		// Placeholders are swapped for a day string in getDayTimeMapSection; ends at :59 seconds
		// keep neighbouring ranges from overlapping.
		dayTimeMap.put(1, new Pair<String, String>("%start 08:00:00", "%end 11:59:59"));
		dayTimeMap.put(2, new Pair<String, String>("%start 12:00:00", "%end 14:59:59"));
		dayTimeMap.put(3, new Pair<String, String>("%start 15:00:00", "%end 17:59:59"));
		dayTimeMap.put(4, new Pair<String, String>("%start 18:00:00", "%end 21:59:59"));
	}
	
	/**
	 * Adds one LIKE prefix test per entry with an or between neighbours, e.g. {"S","Ś","Š"} gives
	 * S% or Ś% or Š%; one entry adds no or, and an empty array leaves where unchanged.
	 */
	public Where getAlphabetMapSection(Where where, String field, String[] chars) throws SQLException {
		for (int i = 0; i < chars.length; ++i) {
			where.like(field, chars[i] + "%");
			
			if (chars.length > 1 && i < (chars.length - 1))
				where.or();
		}
		
		return where;
	}
	
	public Where getDayTimeMapSection(Where where, String field, String baseDate, Pair<String, String> pair) throws Exception {
		// For key 2 and base day D this gives D 12:00:00 to D 14:59:59; where must already hold a
		// clause for and() to join, and a failed parse leaves through the declared Exception.
		Date start = DateUtil.DATABASE_DATETIME.parse(pair.first.replace("%start", baseDate));
		Date end = DateUtil.DATABASE_DATETIME.parse(pair.second.replace("%end", baseDate));
		
		where.and().between(field, start, end);
		
		return where;
	}
		
	private static final HashMap<String, String[]> alphabetMap = new HashMap<String, String[]>();
	private static final HashMap<Integer, Pair<String, String>> dayTimeMap = new HashMap< Integer, Pair<String,String> >();
}
