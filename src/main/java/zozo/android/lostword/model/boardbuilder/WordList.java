/*
 * Static catalog of puzzle-generation entries, built once in the class initializer. Each entry
 * gives a group description, a clue for the lost word, the lost word and the words to hide. Ids
 * are handed out in list order starting at 275, so inserting an entry shifts every id after it.
 * Extra letters are either given literally or picked by setExtraLetters(int) from the letters
 * least used in the entry's words.
 */
package zozo.android.lostword.model.boardbuilder;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class WordList {

	static List<PuzzleGenData> puzzlesData = new ArrayList<PuzzleGenData>();
	static {
		int puzzleId = 275;
		
		PuzzleGenData puzzleData = new PuzzleGenData(puzzleId++,
			"مساجد", "أول مسجد بُني في الإسلام", "قباء", "الحرام");
		puzzleData.setExtraLetters("");
		puzzlesData.add(puzzleData);		

		puzzleData = new PuzzleGenData(puzzleId++,
			"تمرين", "كلمة إعجاب", "رائع", "سلام");
		puzzleData.setExtraLetters("بتنكدهفق");
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"فواكه", "فاكهة حباتها حمراء كثيرة", "رمان", "تفاح", "موز", "برتقال", "عنب", "مشمش", "كرز", "تين");
		// Picks five letters from this entry's words. The words must yield at least five letters
		// absent from the lost word, or the RuntimeException makes class initialization fail.
		puzzleData.setExtraLetters(5);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الطقس", "فصل الأزهار", "ربيع", "صيف", "شتاء", "خريف", "مطر", "ثلج", "رياح", "غيوم", "برق");
		puzzleData.setExtraLetters(3);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"جسم الإنسان", "عضو ينبض في الصدر", "قلب", "رأس", "عين", "أنف", "أذن", "ساق", "رجل", "شعر", "كتف", "ركبة");
		puzzleData.setExtraLetters(4);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الرياضة", "مكان مباريات كرة القدم", "ملعب", "كرة", "سباحة", "تنس", "جري", "هدف", "حكم", "فريق", "كأس");
		puzzleData.setExtraLetters(4);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"ألوان", "لون بين الأزرق والأحمر", "بنفسجي", "أحمر", "أزرق", "أخضر", "أصفر", "أسود", "أبيض", "بني", "رمادي", "ذهبي");
		puzzleData.setExtraLetters(7);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"حيوانات", "أطول الحيوانات رقبة", "زرافة", "أسد", "نمر", "فيل", "حصان", "جمل", "قرد", "ثعلب", "غزال", "أرنب", "تمساح", "كلب");
		puzzleData.setExtraLetters(5);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"المطبخ", "أداة لتناول الحساء", "ملعقة", "قدر", "صحن", "كوب", "سكين", "شوكة", "فرن", "إبريق", "ثلاجة", "مقلاة", "فنجان");
		puzzleData.setExtraLetters(4);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"البحر", "جوهر يخرج من المحار", "لؤلؤ", "موج", "سمك", "رمل", "سفينة", "مرجان", "حوت", "قارب", "ميناء", "شراع", "جزيرة");
		puzzleData.setExtraLetters(5);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"المهن", "يعالج المرضى", "طبيب", "نجار", "خباز", "مهندس", "طيار", "شرطي", "فلاح", "حداد", "رسام", "صياد", "خياط");
		puzzleData.setExtraLetters(4);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الطيور", "طائر جارح يصاد به", "صقر", "حمام", "نسر", "بومة", "ببغاء", "عصفور", "بطة", "غراب", "نعامة", "هدهد", "طاووس", "دجاجة");
		puzzleData.setExtraLetters(6);
		// Only this entry and the last set time; every other entry keeps the default 0, since no
		// constructor sets it.
		puzzleData.time = 240;
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"المدرسة", "من يشرح الدرس", "معلم", "كتاب", "قلم", "دفتر", "سبورة", "طالب", "فصل", "ممحاة", "حقيبة", "مسطرة", "مدير", "درس");
		puzzleData.setExtraLetters(7);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الأنبياء", "خاتم الأنبياء", "محمد", "آدم", "نوح", "إبراهيم", "موسى", "عيسى", "يوسف", "يونس", "هود", "صالح", "إدريس", "يعقوب");
		puzzleData.setExtraLetters(6);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الخضار", "يبكيك عند تقطيعه", "بصل", "خيار", "طماطم", "جزر", "بطاطا", "فلفل", "ثوم", "خس", "كوسا", "باذنجان", "ملفوف", "فجل");
		puzzleData.setExtraLetters(8);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"السفر", "وثيقة لعبور الحدود", "جواز", "مطار", "حقيبة", "تذكرة", "فندق", "رحلة", "قطار", "خريطة", "سيارة", "جمارك", "مسافر");
		puzzleData.setExtraLetters(6);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"الفضاء", "تابع الأرض", "القمر", "شمس", "نجم", "المريخ", "زحل", "عطارد", "الزهرة", "المشتري", "كوكب", "مجرة", "نيزك", "أورانوس");
		puzzleData.setExtraLetters(7);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"البيت", "يفتح الباب", "مفتاح", "باب", "نافذة", "غرفة", "سقف", "جدار", "سرير", "كرسي", "مطبخ", "حديقة", "سجادة", "مصباح", "درج", "حمام");
		puzzleData.setExtraLetters(6);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"العائلة", "أم الأب أو الأم", "جدة", "والد", "أخت", "عمة", "خالة", "حفيد", "زوجة", "ابن", "بنت", "شقيق", "أقارب", "نسيب", "حماة", "طفل", "توأم", "عروس");
		puzzleData.setExtraLetters(5);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"أعداد", "رقم لا قيمة له وحده", "صفر", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة", "ستة", "سبعة", "ثمانية", "تسعة", "عشرة", "مليون", "ألف", "عشرون");
		puzzleData.setExtraLetters(4);
		puzzlesData.add(puzzleData);

		puzzleData = new PuzzleGenData(puzzleId++,
			"عواصم عربية", "عاصمة السعودية", "الرياض", "القاهرة", "بغداد", "دمشق", "عمان", "بيروت", "تونس", "الرباط", "الدوحة", "الكويت", "مسقط");
		puzzleData.setExtraLetters(7);
		puzzleData.time = 300;
		puzzlesData.add(puzzleData);
	}
	
	
	public static PuzzleGenData getPuzzleGenData(int level) {
		// level is a zero-based index into puzzlesData, so a level outside 0..size() - 1 throws
		// IndexOutOfBoundsException.
		return puzzlesData.get(level);
	}
	
	
	public static int size() {
		return puzzlesData.size();
	}
	
	
	/**
	 * Generation parameters for one puzzle. The constructors never set rows, cols, minWords,
	 * maxWords or explorer, so these stay 0 or false unless assigned later.
	 */
	public static class PuzzleGenData {
		public Integer id;
		public String groupDesc;
		public String lostWordDesc;
		public String lostWord;
		public String author;
		public String authorPlace;
		PuzzleData.PuzzleType type;
		
		public int rows;
		public int cols;
		public int time;
		
		public String extraLetters;
		public int minWords, maxWords;
		
		public List<String> wordList; 
		boolean explorer;
		boolean sortByLength;
		
		/**
		 * Shortest form: SEARCHER type, sortByLength true, and no author or place.
		 */
		public PuzzleGenData(int id, String groupDesc, String lostWordDesc, String lostWord, String... words) {
			this(id, groupDesc, lostWordDesc, lostWord, PuzzleData.PuzzleType.SEARCHER, true, words);
		}

		public PuzzleGenData(int id, String groupDesc, String lostWordDesc, String lostWord, 
				PuzzleData.PuzzleType type, boolean sortByLength,
				String... words) {
			this(id, groupDesc, lostWordDesc, lostWord, null, null, type, sortByLength, buildList(words));
		}
		
		public PuzzleGenData(int id, String groupDesc, String lostWordDesc, String lostWord, 
				String author, String authorPlace,
				PuzzleData.PuzzleType type, boolean sortByLength,
				String... words) {
			this(id, groupDesc, lostWordDesc, lostWord, author, authorPlace, type, sortByLength, buildList(words));
		}
		
		/**
		 * Every other constructor ends here and stores the list as given; the varargs forms pass a
		 * fresh ArrayList from buildList.
		 */
		public PuzzleGenData(int id, String groupDesc, String lostWordDesc, String lostWord, 
				String author, String authorPlace,
				PuzzleData.PuzzleType type, boolean sortByLength,
				List<String> words) {
			this.id = id;
			this.groupDesc = groupDesc;
			this.lostWordDesc = lostWordDesc;
			this.lostWord = lostWord;
			this.author = author;
			this.authorPlace = authorPlace;
			this.type = type;
			this.sortByLength = sortByLength;
			this.wordList = words;
		} 
		
		

		public void setExtraLetters(String extra) {
			extraLetters = extra;
		}
		
		// never returns 0 so entries with equal values are all kept
		static <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
			SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
				new Comparator<Map.Entry<K,V>>() {
					@Override 
					public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
						// Orders entries by ascending count. A tie sorts after the equal entries
						// already in the set, so ties keep the map's iteration order, which for a
						// TreeMap is ascending key; e.g. counts {a=2, b=1, c=2} give b, a, c.
						int res = e1.getValue().compareTo(e2.getValue());
						if (res==0) 
							res=1;
						
						return res;
					}
				}
			);
			sortedEntries.addAll(map.entrySet());
			return sortedEntries;
		}

		
		public void setExtraLetters(int count) {
			// Counts each character across the entry's words. The lost word is not in wordList, so
			// its letters are counted only where other words contain them.
			Map<Character, Integer> lettersCount = new TreeMap<Character, Integer>();
			for (String w : wordList) {
				for (int i=0; i < w.length(); i++) {
					char c = w.charAt(i);
					if (lettersCount.get(c) == null) 
						lettersCount.put(c, 1);
					else
						lettersCount.put(c, lettersCount.get(c)+1);
				}
			}
			
			SortedSet<Map.Entry<Character,Integer>> sortedLetters 
						= entriesSortedByValues(lettersCount);
			System.out.println(sortedLetters);
			String extraLetters = "";
			// Walks the letters from least to most frequent, skips any letter of the lost word,
			// and stops once count letters are collected; e.g. with count 2, the order q, r, s, t
			// and r in the lost word, the result is "qs".
			for (Map.Entry<Character, Integer> entry : sortedLetters) {
				if (lostWord.indexOf(entry.getKey())==-1)
					extraLetters += entry.getKey(); 
				if (extraLetters.length() == count) 
					break;
			}
			
			// Fewer than count letters outside the lost word throws. Because the local
			// extraLetters shadows the field, the String overload is what stores the result, and
			// the log then reads this.extraLetters.
			if (extraLetters.length()<count)
				throw new RuntimeException("too few extras");
			else
				setExtraLetters(extraLetters);
			
			Log.i("extra", this.extraLetters);
		}
		
		/**
		 * Copies the varargs into a new ArrayList, so later changes to wordList never reach the
		 * caller's array.
		 */
		private static List<String> buildList(String...words) {
	        List<String> list = new ArrayList<String>();
	        for (String s: words) {
	            list.add(s);
	        }
	        return list;
		}
	}
	

}
