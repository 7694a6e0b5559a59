/*
 * Keeps per-level unlock flags, high scores and top scores in three MIDP record stores of 95
 * records each, where record n + 1 holds slot n, and mirrors them in static arrays. The
 * constructor opens all three. A store with no records is filled with defaults; otherwise its
 * records are read into its array, and a per-store loaded flag makes later opens skip both steps.
 * unlockLevel() and saveHighScore() write one record, then set the array entry. isLevelUnlocked()
 * and getHighScore() answer from the arrays, first opening and closing the store only if it was
 * never loaded.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
	private static int levelRecordCount = 95;
	private static int topScoreRecordCount = 95;
	/**
	 * These arrays are sized from the counts above, which are already set because their
	 * initializers come earlier in the class.
	 */
	private static short[] highScores = new short[SaveData.levelRecordCount];
	private static int[] topScores = new int[SaveData.levelRecordCount];
	private static boolean[] levelUnlocked = new boolean[SaveData.levelRecordCount];
	private static RecordStore highScoreStore;
	private static RecordStore levelStore;
	private static RecordStore topScoreStore;
	private static boolean highScoresLoaded;
	private static boolean levelStoreLoaded;
	private static boolean topScoresLoaded;

	public SaveData() {
		openLevelStore();
		openHighScoreStore();
		openTopScoreStore();
	}

	private static void openLevelStore() {
		try {
			// Passing true creates the store when absent; the store is opened and kept even when
			// the flag below makes the method return without reading.
			SaveData.levelStore = RecordStore.openRecordStore("Levellock",
					true);
			if (SaveData.levelStoreLoaded) {
				return;
			}
			// An empty store gets 95 identical records holding just the boolean false; in a newly
			// created store these take record IDs 1 to 95, the IDs read back as n + 1.
			if (SaveData.levelStore.getNumRecords() == 0) {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				try {
					final byte[] byteArray;
					try {
						dataOutputStream.writeBoolean(false);
						// DataOutputStream does not buffer, so the written byte is already in the
						// byte array when it is copied before close().
						byteArray = byteArrayOutputStream
								.toByteArray();
						dataOutputStream.close();
					} catch (IOException ex) {
						throw new RecordStoreException();
					}
					for (int i = 0; i < SaveData.levelRecordCount; ++i) {
						SaveData.levelStore.addRecord(byteArray, 0,
								byteArray.length);
					}
				} catch (RecordStoreException ex) {
					closeHighScoreStore();
				}
			} else {
				for (int n = 0; n < SaveData.levelRecordCount; ++n) {

					final byte[] record;
					if ((record = SaveData.levelStore.getRecord(n + 1)) != null) {
						try {
							final DataInputStream dataInputStream = new DataInputStream(
									new ByteArrayInputStream(record));
							SaveData.levelUnlocked[n] = dataInputStream
									.readBoolean();
							dataInputStream.close();
						} catch (IOException ex) {
						}
					}
				}
			}
			// Set after either branch; after a first-run fill the array keeps its false defaults,
			// which match the records written.
			SaveData.levelStoreLoaded = true;
		} catch (RecordStoreException ex) {
		}
	}

	private static void openHighScoreStore() {
		try {
			SaveData.highScoreStore = RecordStore.openRecordStore("HighScores",
					true);
			if (SaveData.highScoresLoaded) {
				return;
			}
			if (SaveData.highScoreStore.getNumRecords() == 0) {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				try {
					final byte[] byteArray;
					try {
						// The default high-score record is a short 0 followed by a UTF name;
						// loading reads only the short.
						dataOutputStream.writeShort(0);
						dataOutputStream.writeUTF("");
						byteArray = byteArrayOutputStream
								.toByteArray();
						dataOutputStream.close();
					} catch (IOException ex) {
						throw new RecordStoreException();
					}
					for (int i = 0; i < SaveData.levelRecordCount; ++i) {
						SaveData.highScoreStore.addRecord(byteArray, 0,
								byteArray.length);
					}
				} catch (RecordStoreException ex) {
					closeHighScoreStore();
				}
			} else {
				for (int n = 0; n < SaveData.levelRecordCount; ++n) {

					final byte[] record;
					if ((record = SaveData.highScoreStore.getRecord(n + 1)) != null) {
						try {
							final DataInputStream dataInputStream = new DataInputStream(
									new ByteArrayInputStream(record));
							SaveData.highScores[n] = dataInputStream.readShort();
							dataInputStream.close();
						} catch (IOException ex) {
						}
					}
				}
			}
			SaveData.highScoresLoaded = true;
		} catch (RecordStoreException ex) {
		}
	}

	private static void openTopScoreStore() {
		try {
			SaveData.topScoreStore = RecordStore.openRecordStore(
					"TopFiveScore", true);
			if (SaveData.topScoresLoaded) {
				return;
			}
			if (SaveData.topScoreStore.getNumRecords() == 0) {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				try {
					final byte[] byteArray;
					try {
						// Top-score records lead with an int instead of a short and load into the
						// int array.
						dataOutputStream.writeInt(0);
						dataOutputStream.writeUTF("");
						byteArray = byteArrayOutputStream
								.toByteArray();
						dataOutputStream.close();
					} catch (IOException ex) {
						throw new RecordStoreException();
					}
					for (int i = 0; i < SaveData.topScoreRecordCount; ++i) {
						SaveData.topScoreStore.addRecord(byteArray, 0,
								byteArray.length);
					}
				} catch (RecordStoreException ex) {
					// A failed fill closes this store and drops the reference, leaving
					// topScoreStore null.
					try {
						SaveData.topScoreStore.closeRecordStore();
					} catch (RecordStoreException e) {
					}
					SaveData.topScoreStore = null;
				}
			} else {
				for (int n = 0; n < SaveData.topScoreRecordCount; ++n) {

					final byte[] record;
					if ((record = SaveData.topScoreStore.getRecord(n + 1)) != null) {
						try {
							final DataInputStream dataInputStream = new DataInputStream(
									new ByteArrayInputStream(record));
							SaveData.topScores[n] = dataInputStream.readInt();
							dataInputStream.close();
						} catch (IOException ex) {
						}
					}
				}
			}
			SaveData.topScoresLoaded = true;
		} catch (RecordStoreException ex) {
		}
	}

	/**
	 * Does nothing when the field is already null; otherwise closes the store, ignoring a close
	 * failure, and clears the field.
	 */
	private static void closeHighScoreStore() {
		if (SaveData.highScoreStore != null) {
			try {
				SaveData.highScoreStore.closeRecordStore();
			} catch (RecordStoreException ex) {
			}
			SaveData.highScoreStore = null;
		}
	}

	public static void unlockLevel(final int level, final boolean unlocked) {
		try {
			try {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				dataOutputStream.writeBoolean(true);
				final byte[] byteArray = byteArrayOutputStream.toByteArray();
				dataOutputStream.close();
				// Overwrites record level + 1, the record for slot level; this needs levelStore
				// still open from the constructor, and a failed write is swallowed before the
				// array is set.
				SaveData.levelStore.setRecord(level + 1, byteArray, 0,
						byteArray.length);
			} catch (IOException ex) {
				throw new RecordStoreException();
			}
		} catch (RecordStoreException ex) {
		}
		SaveData.levelUnlocked[level] = true;
	}

	static void saveHighScore(final int level, final int score, final String name) {
		// Only a higher score is kept: with 120 stored, 120 changes nothing and 121 replaces it.
		// Narrowing to short makes a score above 32767 wrap negative in both record and array.
		if (score <= SaveData.highScores[level]) {
			return;
		}
		try {
			try {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				dataOutputStream.writeShort((short) score);
				dataOutputStream.writeUTF(name);
				final byte[] byteArray = byteArrayOutputStream.toByteArray();
				dataOutputStream.close();
				SaveData.highScoreStore.setRecord(level + 1, byteArray, 0,
						byteArray.length);
			} catch (IOException ex) {
				throw new RecordStoreException();
			}
		} catch (RecordStoreException ex) {
		}
		SaveData.highScores[level] = (short) score;
	}

	static boolean isLevelUnlocked(final int level) {
		// Before any successful load this loads the store, then closes it and nulls levelStore;
		// once loaded, the flag skips straight to the array.
		if (!SaveData.levelStoreLoaded) {
			openLevelStore();
			if (SaveData.levelStore != null) {
				try {
					SaveData.levelStore.closeRecordStore();
				} catch (RecordStoreException ex) {
				}
				SaveData.levelStore = null;
			}
		}
		return SaveData.levelUnlocked[level];
	}

	static short getHighScore(final int level) {
		// Same lazy load as isLevelUnlocked(), closing through closeHighScoreStore().
		if (!SaveData.highScoresLoaded) {
			openHighScoreStore();
			closeHighScoreStore();
		}
		return SaveData.highScores[level];
	}
}
