/*
 * Drives SudokuSolver.main end to end by swapping in fake keyboard input and capturing everything
 * printed, then asserts on the printed messages or on the static grid state left in Sudoku. Files
 * for the file modes are written into a temporary folder that the rule recreates for each test.
 * Because results are read from static fields after main returns, each check must read them
 * straight after its own run and before any later call.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SudokuSolverTest {

	private static final String PUZZLE9 =
			"53..7....\n6..195...\n.98....6.\n8...6...3\n4..8.3..1\n7...2...6\n.6....28.\n...419..5\n....8..79\n";
	private static final String SOLUTION9_ROW1 = "| 5  3  4 | 6  7  8 | 9  1  2 |";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs main as a user would, with the given keyboard input; returns stdout and stderr. */
	private static String run(String input, String... args) {
		// The real streams are saved so the finally block can put them back even if main throws,
		// which keeps later tests printing normally.
		PrintStream out = System.out, err = System.err;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush and one shared buffer for stdout and stderr mean error messages show up in the
		// returned text too.
		PrintStream ps = new PrintStream(buf, true);
		System.setOut(ps);
		System.setErr(ps);
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		try {
			SudokuSolver.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.setIn(in);
		}
		return buf.toString();
	}

	private String file(String content) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/** A full 16x16 grid from -f 16, written with spaces as the usage text asks, cells in blank left empty. */
	private static String filled16(boolean[] blank) {
		// The generated grid is read from static state, so this run must come directly before the
		// read below.
		run("", "-f", "16");
		int[][] g = Sudoku.sp_init;
		// Relabel so the last cell is not 1, the value a lost cell would read as.
		int shift = g[15][15] == 0 ? 1 : 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 256; i++) {
			// Example: with shift 1, a stored 0 becomes (0+1)%16+1 = 2 and a stored 15 becomes 1.
			sb.append(blank[i] ? "." : String.valueOf((g[i / 16][i % 16] + shift) % 16 + 1));
			sb.append(i % 16 == 15 ? "\n" : " ");
		}
		// Trimming drops the final newline, so the last number ends the input with no line break
		// after it.
		return sb.toString().trim();
	}

	@Test
	public void usageWithoutArguments() {
		assertTrue(run("").contains("Anwendung:"));
		assertTrue(run("", "-s").contains("Anwendung:"));
	}

	@Test
	public void generateFromDatabaseAndGenerator() {
		// One form gives only a size and a number; the other also gives block width 3 and height
		// 2.
		for (String[] args : new String[][] { { "-g", "9", "2" }, { "-g", "6", "3", "2" } }) {
			run("", args);
			int n = Sudoku.GAMESIZE, empty = 0;
			for (int y = 0; y < n; y++)
				for (int x = 0; x < n; x++)
					if (Sudoku.sp_init[y][x] < 0) empty++;
			assertTrue(empty > 0);
			assertTrue(Sudoku.checkGame(Sudoku.sp_init, n, Sudoku.BLOCKSIZE_X, Sudoku.BLOCKSIZE_Y));
		}
	}

	@Test
	public void filledGrid() {
		run("", "-f", "6", "3", "2");
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				assertTrue(Sudoku.sp_init[y][x] >= 0);
		assertTrue(Sudoku.checkGame(Sudoku.sp_init, 6, 3, 2));
	}

	@Test
	public void checkFromFile() throws Exception {
		assertTrue(run("", "-c", "9", file(PUZZLE9)).contains("Raetsel scheint gueltig zu sein."));
		// Replacing the first two cells with 55 puts the same digit twice in the first row.
		String twice = run("", "-c", "9", file("55" + PUZZLE9.substring(2)));
		assertTrue(twice.contains("Raetsel ungueltig."));
		boolean[] blank = new boolean[256];
		// Blanks every third cell, 86 of the 256, so the grid still has to be read with empty
		// cells.
		for (int i = 0; i < 256; i += 3) blank[i] = true;
		String grid16 = filled16(blank);
		assertTrue(run("", "-c", "16", file(grid16)).contains("Raetsel scheint gueltig zu sein."));
		// A file one row short is refused, not read with the missing cells made up.
		assertTrue(run("", "-c", "9", file(PUZZLE9.substring(10))).contains("Eingabe ungueltig!"));
		assertTrue(run("", "-c", "16", file(grid16.substring(0, grid16.lastIndexOf('\n')))).contains("Eingabe ungueltig!"));
	}

	@Test
	public void solveFromFileAndKeyboard() throws Exception {
		String fromFile = run("", "-s", "9", file(PUZZLE9));
		assertTrue(fromFile.contains(SOLUTION9_ROW1));
		assertTrue(fromFile.contains("1 Loesung gefunden!"));
		String typed = run(PUZZLE9, "-s", "9");
		assertTrue(typed.contains(SOLUTION9_ROW1));
		assertTrue(typed.contains("1 Loesung gefunden!"));
		assertTrue(run(PUZZLE9.substring(10), "-s", "9").contains("Eingabe ungueltig!"));
	}

	@Test
	public void solveKeepsNumberAtEndOfInput() {
		boolean[] blank = new boolean[256];
		blank[0] = true;
		// Only the first cell is blank, so the solver has one gap to fill.
		String input = filled16(blank);
		String[] last = input.substring(input.lastIndexOf('\n') + 1).split(" ");
		StringBuilder row = new StringBuilder();
		for (int x = 0; x < 16; x++)
			row.append(x % 4 == 0 ? "|" : "").append(String.format(" %2s ", last[x]));
		String out = run(input, "-s", "16");
		assertTrue(out.contains("1 Loesung gefunden!"));
		assertTrue(out.contains(row + "|"));
	}

	@Test
	public void generateAndSolve() {
		assertTrue(run("", "-gs", "9", "1").contains("1 Loesung gefunden!"));
	}

	@Test
	public void selfTestAfterOtherSize() {
		// Leaves the static state at size 16 first, so the self-test has to work after another
		// size was set up.
		Sudoku.init(16, 4, 4);
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			assertTrue(SudokuDatabase.selfTest());
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void errorPaths() {
		assertTrue(run("", "-x", "9").contains("Modus -x unbekannt!"));
		// Size 15 is given without the block width and height that the message asks for.
		assertTrue(run("", "-g", "15").contains("Blockbreite und Blockhoehe muessen angegeben werden."));
		assertTrue(run("", "-s", "9", "keine-datei.txt").contains("Fehler beim Lesen von keine-datei.txt"));
		assertTrue(run("", "-c", "9").contains("Eingabe ungueltig!"));
	}
}
