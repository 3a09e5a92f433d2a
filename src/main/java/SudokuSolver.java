/**
 * Runs the command-line Sudoku tool: it parses a mode flag, a grid size and optional block width
 * and height, and configures the shared static Sudoku state through Sudoku.init. It then fills the
 * start grid by generating it, reading it from a file or reading it from the keyboard. Next it
 * builds a Sudoku from Sudoku.sp_init and prints it. Solving modes call work and report the static
 * counters solution and maxLevel, while check mode calls checkGame. Sudoku.init runs before any
 * generation or reading call.
 */
public class SudokuSolver {

	public static void main(String args[]) {
		System.out.println("Sudoku-Solver von Jonas v1.5\n");
		// Every mode needs at least the flag and the size, so fewer than two arguments only prints
		// usage.
		if (args.length <= 1) {
			System.err.println("Anwendung:");
			System.err.println("(1) Sudoku-Raetsel erzeugen:");
			System.err.println("    SudokuSolver -g Groesse [bx by] [Schwierigkeitsgrad 1-5]");
			System.err.println("");
			System.err.println("(2) Ausgefuelltes Sudoku-Raetsel erzeugen:");
			System.err.println("    SudokuSolver -f Groesse [bx by]");
			System.err.println("");
			System.err.println("(3) Sudoku-Raetsel pruefen:");
			System.err.println("    SudokuSolver -c Groesse [bx by] [Dateiname]");
			System.err.println("");
			System.err.println("(4) Sudoku-Raetsel loesen:");
			System.err.println("    SudokuSolver -s Groesse [bx by] [Dateiname]");
			System.err.println("    Anmerkung: Wird kein Dateiname angegeben, muss das Raetsel");
			System.err.println("               zeilenweise mit der Tastatur eingegeben werden.");
			System.err.println("               Ein Punkt . oder Stern * markiert eine freie Zelle.");
			System.err.println("");
			System.err.println("(5) Sudoku-Raetsel erzeugen und loesen:");
			System.err.println("    SudokuSolver -gs Groesse [bx by] [Schwierigkeitsgrad 1-5]");
			System.err.println("");
			System.err.println("Anmerkungen: o Die maximale unterst\u00fctzte Groesse ist 64.");
			System.err.println("             o Die Angabe der Blockgroessen bx und by ist nur dann erlaubt,");
			System.err.println("               wenn das Sudoku kein Quadrat ist.");
			System.err.println("             o Die Raetseleingabe erfolgt bis Groesse 9 ohne Leerstellen");
			System.err.println("               zwischen den Ziffern. Bei groesseren Raetseln muessen die");
			System.err.println("               Zahlen mit Leerzeichen getrennt werden.");
			System.err.println("");
			return;
		}
		int gsize = 9, bsx = 3, bsy = 3, diff = 3, t;
		if (args.length >= 2) {
			gsize = Integer.valueOf(args[1]);
			System.out.println("Raetselgroesse: " + gsize);
			// t is the square root rounded down and detects square sizes: 9 gives t = 3 and 3 * 3
			// = 9, so blocks become 3x3, while 15 gives t = 3 and 9 != 15, so block sizes must be
			// given.
			t = (int) Math.sqrt(gsize);
			// With four or more arguments, args[2] and args[3] are always taken as block width and
			// height, even for a square size.
			if (args.length >= 4) {
				bsx = Integer.valueOf(args[2]);
				bsy = Integer.valueOf(args[3]);
				System.out.println("Blockgroesse: " + bsx + "x" + bsy);
			} else {
				if (t * t != gsize) {
					System.err.println("Blockbreite und Blockhoehe muessen angegeben werden.\nBeispiel: 'SudokuSolver -g 15 5 3'");
					return;
				} else {
					bsx = t;
					bsy = t;
				}
			}
			Sudoku.init(gsize, bsx, bsy);
			if (args[0].equals("-g") || args[0].equals("-gs")) {
				// A trailing value counts as the difficulty only with exactly 3 or 5 arguments, so
				// "-g 15 5 3" has 4 arguments and keeps the default difficulty 3.
				if (args.length == 3 || args.length == 5)
					diff = Integer.parseInt(args[args.length - 1]);
				System.out.println("Schwierigkeitsgrad: " + diff);
				// createGame is the fallback and runs only when createGameDb returns false.
				if (Sudoku.createGameDb(diff) == false)
					Sudoku.createGame(diff, false);
			} else if (args[0].equals("-f")) {
				Sudoku.createGame(-1, true);
			} else if (args[0].equals("-s")) {
				if (args.length == 3 || args.length == 5) {
					System.out.println("Einlesen aus Datei: " + args[args.length - 1]);
					// Sizes up to 9 go to readFromFile, larger sizes to readFromFileWide, matching
					// the usage text on separators; a false result ends main.
					if (gsize <= 9) {
						if (Sudoku.readFromFile(args[args.length - 1]) == false) {
							return;
						}
					}
					else if (Sudoku.readFromFileWide(args[args.length - 1]) == false) {
						return;
					}
				}
				else if (Sudoku.readFromInput() == false) {
					return;
				}
			} else if (args[0].equals("-c")) {
				if (args.length == 3 || args.length == 5) {
					System.out.println("Einlesen aus Datei: " + args[args.length - 1]);
					if (gsize <= 9) {
						if (Sudoku.readFromFile(args[args.length - 1]) == false) {
							return;
						}
					}
					else if (Sudoku.readFromFileWide(args[args.length - 1]) == false) {
						return;
					}
				}
				else if (Sudoku.readFromInput() == false) {
					return;
				}
			} else {
				System.err.println("Modus " + args[0] + " unbekannt!");
				return;
			}
			// Each branch that reaches this point has filled Sudoku.sp_init, which seeds the
			// starting puzzle.
			Sudoku start = new Sudoku(Sudoku.sp_init, "Init", 0);
			System.out.println("\nRaetsel:");
			start.printSolution();
			if (args[0].equals("-s") || args[0].equals("-gs")) {
				start.work();
				System.out.print("Fertig. ");
				// solution is a static count set during work, so a value above 1 means the puzzle
				// has several answers.
				if (Sudoku.solution > 1)
					System.out.println(Sudoku.solution + " Loesungen gefunden!");
				else if (Sudoku.solution == 1)
					System.out.println("1 Loesung gefunden!");
				else
					System.out.println("Keine Loesung gefunden!");
				// A maxLevel above zero is reported as a sign that backtracking was needed.
				if (Sudoku.maxLevel > 0)
					System.out.println("Backtracking war erforderlich. Maximale Suchtiefe: " + Sudoku.maxLevel);
			} else if (args[0].equals("-c")) {
				// checkGame receives the same size and block dimensions that were passed to init.
				if (Sudoku.checkGame(Sudoku.sp_init, gsize, bsx, bsy))
					System.out.println("Raetsel scheint gueltig zu sein.");
				else
					System.out.println("Raetsel ungueltig.");
			}
		}
		else
			System.err.println("Weitere Angaben erforderlich!");
	}

}
