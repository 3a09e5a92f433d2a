/*
 * Solves square Sudoku grids of up to 64 symbols by constraint propagation plus depth-first
 * guessing, and can also build, shuffle, read and check starting grids. The static part owns the
 * shared grid sp_init and the block origin tables, so init must run first; after that, createGame,
 * createGameDb or one of the read methods fills sp_init, and checkGame can test a grid for
 * repeats. Each instance holds its own grid sp, per-cell candidate counts spcnt, and three bit
 * masks of values still free per row, column and block. work runs berechne to fill forced cells,
 * then branches on the empty cell with the fewest candidates, passing its state to a child whose
 * work(...) continues with the incremental berechne(gx, gy). Cells hold 0-based values and -1
 * marks an empty cell; every complete grid found is counted in solution and printed.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;

class Sudoku {
	public final static boolean debug=false;
	/**
	 * Side length of the grid and number of symbols; values are stored as 0..GAMESIZE-1, and
	 * candidate sets are long bit masks, so GAMESIZE cannot exceed 64.
	 */
	public static int GAMESIZE = 64;
	public static int BLOCKSIZE_X = 8;   
	public static int BLOCKSIZE_Y = 8;
	public static int NUMBEROFFSET = 1; // 1->1..number +1->numberOffset..number+numberOffset+1 
	/**
	 * Number of complete grids found so far, shared by every instance in the search; init resets
	 * it.
	 */
	public static int solution=0;
	/**
	 * Deepest search level created so far, raised by the constructor.
	 */
	public static int maxLevel=0;
	public final static boolean USEBLOCKS = true;
	public final static boolean ADVANCED = true;
	/**
	 * Shared starting grid filled by the generators and readers; -1 marks an empty cell.
	 */
	public static int sp_init[][]=new int[GAMESIZE][GAMESIZE];
	/**
	 * Top-left column (blkx) and row (blky) of each block, indexed by block number and filled by
	 * init.
	 */
	private static int blkx[] = new int[GAMESIZE];
	private static int blky[] = new int[GAMESIZE];
	/**
	 * Cell placed by the last successful checkRow, checkCol or checkBlock; berechne(gx, gy) reads
	 * it to know whose value to strike from the masks next.
	 */
	private static int cx, cy;	
	private int sp[][]=new int[GAMESIZE][GAMESIZE];
	/**
	 * Per cell: 1 when filled, otherwise the candidate count from the last scan, with GAMESIZE as
	 * a placeholder before a scan; any value above 1 means the cell is empty.
	 */
	private int spcnt[][]=new int[GAMESIZE][GAMESIZE];		
	/**
	 * Bit i set means value i is still free in that row, column or block; bits at or above
	 * GAMESIZE stay set and are ignored by the bit loops.
	 */
	private long rowid[]=new long[GAMESIZE];
	private long colid[]=new long[GAMESIZE];
	private long blockid[]=new long[GAMESIZE];
	private String desc;
	private int level;
	/**
	 * Set when full propagation finds a cell with no candidate, so that work can report the input
	 * as invalid.
	 */
	private boolean ungueltig=false;
	/**
	 * Copies the grid cell by cell, so the caller may reuse its array for the next branch; level+1
	 * is handed to children, and desc appears only in debug strings.
	 */
	public Sudoku(int gsp[][], String s, int l) {
		this.desc=s;
		this.level=l;
		if (l > maxLevel) 
			maxLevel = l;
		for (int x=0; x<GAMESIZE; x++) {
			for (int y=0; y<GAMESIZE; y++) {
				sp[y][x]=gsp[y][x];
			}
		}		
	}
	/**
	 * Must run before any other static method here, because it reallocates sp_init and the block
	 * tables. Example for size 9 with 3x3 blocks: block 5 gets blkx = (5%3)*3 = 6 and blky =
	 * (5/3)*3 = 3.
	 */
	public static void init(int gsize, int bsizex, int bsizey) {
		GAMESIZE=gsize;
		solution=0;
		sp_init=new int[GAMESIZE][GAMESIZE];
		blkx = new int[GAMESIZE];			
		blky = new int[GAMESIZE];
		BLOCKSIZE_X=bsizex;
		BLOCKSIZE_Y=bsizey;   
		for (int i=0; i<GAMESIZE; i++) {
			blkx[i] = (i%(GAMESIZE/BLOCKSIZE_X))*BLOCKSIZE_X;
			blky[i] = (i/(GAMESIZE/BLOCKSIZE_X))*BLOCKSIZE_Y;
		}
	}
	/**
	 * Swaps band r1 with band r2, each band being BLOCKSIZE_Y rows; such swaps keep every row,
	 * column and block constraint intact, so the shuffles never break a valid grid.
	 */
	private static void switchBlockRows(int r1, int r2) {
		if (r1==r2) return;
		for (int y=0; y<BLOCKSIZE_Y; y++)
			for (int x=0; x<GAMESIZE; x++) {
				int temp = sp_init[y+r1*BLOCKSIZE_Y][x];
				sp_init[y+r1*BLOCKSIZE_Y][x] = sp_init[y+r2*BLOCKSIZE_Y][x];
				sp_init[y+r2*BLOCKSIZE_Y][x] = temp;
			}
	}
	/**
	 * Swaps stack r1 with stack r2, each stack being BLOCKSIZE_X columns.
	 */
	private static void switchBlockCols(int r1, int r2) {
		if (r1==r2) return;
		for (int x=0; x<BLOCKSIZE_X; x++)
			for (int y=0; y<GAMESIZE; y++) {
				int temp = sp_init[y][x+r1*BLOCKSIZE_X];
				sp_init[y][x+r1*BLOCKSIZE_X] = sp_init[y][x+r2*BLOCKSIZE_X];
				sp_init[y][x+r2*BLOCKSIZE_X] = temp;
			}
	}
	/**
	 * Swaps rows r1 and r2 (0..BLOCKSIZE_Y-1) inside band blk, so each cell stays in the same
	 * block.
	 */
	private static void switchRows(int r1, int r2, int blk) {
		if (r1==r2) return;
		for (int x=0; x<GAMESIZE; x++) {
			int temp = sp_init[r1+blk*BLOCKSIZE_Y][x];
			sp_init[r1+blk*BLOCKSIZE_Y][x] = sp_init[r2+blk*BLOCKSIZE_Y][x];
			sp_init[r2+blk*BLOCKSIZE_Y][x] = temp;
		}
	}
	/**
	 * Swaps columns r1 and r2 (0..BLOCKSIZE_X-1) inside stack blk.
	 */
	private static void switchCols(int r1, int r2, int blk) {
		if (r1==r2) return;
		for (int y=0; y<GAMESIZE; y++) {
			int temp = sp_init[y][r1+blk*BLOCKSIZE_X];
			sp_init[y][r1+blk*BLOCKSIZE_X] = sp_init[y][r2+blk*BLOCKSIZE_X];
			sp_init[y][r2+blk*BLOCKSIZE_X] = temp;
		}
	}	
	public static void createGame(int diff, boolean full) {
		System.out.println("Das Raetsel wird zufaellig erzeugt. Es kann nicht spielbar sein!");
		int cnt=0;
		// Base pattern: each row starts BLOCKSIZE_X further on than the previous one, and each
		// band starts one higher. For size 9 with 3x3 blocks, row 0 is 0..8 and cnt ends at
		// 9+3=12, so row 1 starts at 12%9=3 and row 2 at 6; row 3 restarts at 3/3=1.
		for (int y=0; y<GAMESIZE; y++) {
			if (y%BLOCKSIZE_Y == 0) {
				cnt=y/BLOCKSIZE_Y;
			}
			for (int x=0; x<GAMESIZE; x++) {
				sp_init[y][x]=cnt++%GAMESIZE;
			}
			cnt+=BLOCKSIZE_X;
		}
		int nm[] = new int[GAMESIZE];
		for (int i=0; i<GAMESIZE; i++) nm[i]=i;		
		// Relabels symbols through nm, built from 256 random transpositions; any permutation of
		// symbols keeps the grid valid.
		for (int i=0; i<256; i++) {
			int r1 = (int)(Math.random()*GAMESIZE);
			int r2 = (int)(Math.random()*GAMESIZE);
			if (r1!=r2) {
				int t=nm[r1]; nm[r1]=nm[r2]; nm[r2]=t;
			}
		}
		for (int y=0; y<GAMESIZE; y++) {
			for (int x=0; x<GAMESIZE; x++) {
				sp_init[y][x] = nm[sp_init[y][x]];
			}
		}
		if (!full) {
			cnt=0;			
			// Blanking uses d = 3 for diff <= 2, otherwise d = 2. With d = 2, rows alternate
			// between even and odd columns, giving a checkerboard. With d = 3, row 0 clears x =
			// 0,3,6 and row 1 clears x = 2,5,8, so one cell in three is cleared along diagonals.
			int d = 2;
			if (diff<=2) d=3;  
			for (int y=0; y<GAMESIZE; y++) {
				cnt=y%d;
				for (int x=0; x<GAMESIZE; x++) {
					if ((cnt++%d)==0) {
						sp_init[y][x] = -1;
					}
				}
			}
		}		
		// Runs GAMESIZE rounds of GAMESIZE swaps of each kind; blanks are set beforehand, so they
		// move with their cells, and equal random indices are no-ops in the switch methods.
		for (int c=0; c<GAMESIZE; c++) {
			for (int i=0; i<GAMESIZE; i++)
				switchBlockRows((int)(Math.random()*GAMESIZE/BLOCKSIZE_Y),
						(int)(Math.random()*GAMESIZE/BLOCKSIZE_Y));
			for (int i=0; i<GAMESIZE; i++)
				switchBlockCols((int)(Math.random()*GAMESIZE/BLOCKSIZE_X),
						(int)(Math.random()*GAMESIZE/BLOCKSIZE_X));			
			for (int i=0; i<GAMESIZE; i++)
				switchRows((int)(Math.random()*BLOCKSIZE_Y),
						(int)(Math.random()*BLOCKSIZE_Y),
						((int)(Math.random()*GAMESIZE/BLOCKSIZE_Y)));
			for (int i=0; i<GAMESIZE; i++) 
			switchCols((int)(Math.random()*BLOCKSIZE_X),
					(int)(Math.random()*BLOCKSIZE_X),
					((int)(Math.random()*GAMESIZE/BLOCKSIZE_X)));
		}
	}
	/**
	 * Returns false if SudokuDatabase cannot fill sp_init; rot is passed when blocks are taller
	 * than they are wide. Unlike createGame, the relabeling skips -1 cells, because nm has no
	 * entry for -1.
	 */
	public static boolean createGameDb(int diff) {
		boolean rot=false;
		if (BLOCKSIZE_X<BLOCKSIZE_Y) rot=true;
		if (!SudokuDatabase.loadGameFromDb(sp_init, GAMESIZE, rot, diff)) return false;
		int nm[] = new int[GAMESIZE];
		for (int i=0; i<GAMESIZE; i++) nm[i]=i;
		for (int i=0; i<256; i++) {
			int r1 = (int)(Math.random()*GAMESIZE);
			int r2 = (int)(Math.random()*GAMESIZE);
			if (r1!=r2) {
				int t=nm[r1]; nm[r1]=nm[r2]; nm[r2]=t;
			}
		}
		for (int y=0; y<GAMESIZE; y++) {
			for (int x=0; x<GAMESIZE; x++) {
				if (sp_init[y][x]!=-1) 
					sp_init[y][x] = nm[sp_init[y][x]];
			}
		}
		for (int c=0; c<GAMESIZE; c++) {
			for (int i=0; i<GAMESIZE; i++)
				switchBlockRows((int)(Math.random()*GAMESIZE/BLOCKSIZE_Y),
						(int)(Math.random()*GAMESIZE/BLOCKSIZE_Y));
			for (int i=0; i<GAMESIZE; i++)
				switchBlockCols((int)(Math.random()*GAMESIZE/BLOCKSIZE_X),
						(int)(Math.random()*GAMESIZE/BLOCKSIZE_X));			
			for (int i=0; i<GAMESIZE; i++)
				switchRows((int)(Math.random()*BLOCKSIZE_Y),
						(int)(Math.random()*BLOCKSIZE_Y),
						((int)(Math.random()*GAMESIZE/BLOCKSIZE_Y)));
			for (int i=0; i<GAMESIZE; i++) 
			switchCols((int)(Math.random()*BLOCKSIZE_X),
					(int)(Math.random()*BLOCKSIZE_X),
					((int)(Math.random()*GAMESIZE/BLOCKSIZE_X)));
		}
		return true;
	}

	/**
	 * Returns false on the first repeated value in any row, column or block of s, ignoring
	 * negative (empty) cells. BigInteger bit sets have no width limit here, but block origins come
	 * from blkx and blky, so init must have run with the same sizes.
	 */
	public static boolean checkGame(int s[][], int gsize, int bsizex, int bsizey) {
		for (int y=0; y<gsize; y++) {
			BigInteger c = BigInteger.ZERO;
			int l;
			for (int x=0; x<gsize; x++) {
				l = s[y][x];
				if (l>=0) {
					if (c.testBit(l)) return false;                	
					c = c.setBit(l);
				}
			}                
		}        
		for (int x=0; x<gsize; x++) {
			BigInteger c = BigInteger.ZERO;
			int l;
			for (int y=0; y<gsize; y++) {
				l = s[y][x];
				if (l>=0) {
					if (c.testBit(l)) return false;                	
					c = c.setBit(l);
				}
			}                
		}        
		for (int blk=0; blk<gsize; blk++) {
			BigInteger c = BigInteger.ZERO;
			int l;
			for (int y=0; y<bsizey; y++)
				for (int x=0; x<bsizex; x++) {
					l = s[y+blky[blk]][x+blkx[blk]];
					if (l>=0) {
						if (c.testBit(l)) return false;
						c = c.setBit(l);
					}
				}
		}      
		return true;
	}
	/**
	 * Takes one character per cell: 1-9 and a-f or A-F are read as hex minus NUMBEROFFSET, so 'B'
	 * gives 11-1 = 10, and '.' or '*' mean empty. Every other character, including '0' and
	 * whitespace, is dropped, and exactly GAMESIZE*GAMESIZE kept characters are required.
	 */
	public static boolean readFromFile(String fn) {
		File f = new File(fn);
		int cnt=0, o=0;
		char b;
		char buffer[] = new char [(int)f.length()];
		try (InputStream in = new FileInputStream (f)) {
			// Loops over the file length in bytes; an end-of-stream -1 cast to char becomes
			// 0xFFFF, which is not in the accepted set.
			while (cnt<f.length()) {
				b = (char)in.read();
				if (((b>='1')&&(b<='9'))||((b>='a')&&(b<='f'))||
						((b>='A')&&(b<='F'))||(b=='.')||(b=='*'))
					buffer[o++]=b;
				cnt++;
			}            
		} catch (Exception e) {
			System.err.println("Fehler beim Lesen von "+fn); 
			return false;
		}
		if (o!=(GAMESIZE*GAMESIZE)) {
			System.err.println("Eingabe ungueltig!");   
			return false;
		}
		for (int y=0; y<GAMESIZE; y++)
			for (int x=0; x<GAMESIZE; x++) {
				if ((buffer[x+y*GAMESIZE]=='.')
						||(buffer[x+y*GAMESIZE]=='*'))
					sp_init[y][x] = -1;
				else {
					sp_init[y][x] = Integer.parseInt(""+buffer[x+y*GAMESIZE], 16) - NUMBEROFFSET;
				}                    
			}
		return true;
	}
	/**
	 * Returns -2 at end of stream or for a token that can't be read, -1 for '.' or '*', otherwise
	 * the number minus NUMBEROFFSET.
	 */
	private static int eatNumber(InputStream in) {
		String s = "";
		int t;
		try {
			// Skips everything that is not a digit, '.' or '*'.
			do {
				t=in.read();
			} while ((t!=-1)&&((t<'0')||(t>'9'))&&(t!='*')&&(t!='.'));
			if (t==-1) 
				return -2;
			// For sizes above 9 a token is a whole run of digits, dots or stars, so "12" becomes
			// 12-1 = 11; the character that ends the run is consumed.
			while ((t!=-1)&&((t>='0')&&(t<='9')||(t=='.')||(t=='*'))) {
				if (t>0)
					s+= (char)t;
				// Up to size 9 each symbol is one cell, with or without spaces between them.
				if (GAMESIZE<=9) break;
				t=in.read(); 
			}
			// A token such as ".." or "1." is neither a lone mark nor a number, so parseInt throws
			// and the result is -2.
			if (s.equals("*")||s.equals(".")) return -1;
			return Integer.parseInt(s) - NUMBEROFFSET;
		} catch (Exception e) { 
			System.err.println("Fehler beim Lesen der Datei");
			return -2;
		}				  
	}
	/**
	 * Collects eatNumber results until -2. The buffer is sized by the file length, which bounds
	 * the token count because each token takes at least one byte. Exactly GAMESIZE*GAMESIZE tokens
	 * are required, so a mid-file read error also fails the count check.
	 */
	public static boolean readFromFileWide(String fn) {
		File f = new File(fn);
		int t, o=0;
		int buffer[] = new int [(int)f.length()];
		try (InputStream in = new FileInputStream (f)) {
			while (true) {
				t=eatNumber(in);
				if (t<-1) break;
				buffer[o++]=t;
			}
		} catch (Exception e) {
			System.err.println("Fehler beim Lesen von "+fn); 
			return false;
		}
		if (o!=(GAMESIZE*GAMESIZE)) {
			System.err.println("Eingabe ungueltig!");   
			return false;
		}
		for (int y=0; y<GAMESIZE; y++)
			for (int x=0; x<GAMESIZE; x++)
				sp_init[y][x] = buffer[x+y*GAMESIZE];
		return true;
	}
	/**
	 * Stops as soon as GAMESIZE*GAMESIZE tokens are read, leaving later input on System.in unread;
	 * an earlier end of stream fails the count check.
	 */
	public static boolean readFromInput() {
		int t, o=0;
		int buffer[] = new int [GAMESIZE*GAMESIZE];
		try {
			InputStream in = System.in;
			while (true) {
				t=eatNumber(in);
				if (t<-1) break;
				buffer[o++]=t;
				if (o==GAMESIZE*GAMESIZE) break;
			}			
		} catch (Exception e) {
			System.err.println("Fehler"); 
			return false;
		}
		if (o!=(GAMESIZE*GAMESIZE)) {
			System.err.println("Eingabe ungueltig!");   
			return false;
		}
		for (int y=0; y<GAMESIZE; y++)
			for (int x=0; x<GAMESIZE; x++)
				sp_init[y][x] = buffer[x+y*GAMESIZE];
		return true;
	}
	/**
	 * Hidden single: counts, for each value, how many empty cells of the row still allow it. The
	 * lowest value allowed in exactly one cell is placed there, that cell's spcnt is set to 1, and
	 * its position goes to cx/cy. Masks are not updated here; the calling berechne variant does
	 * that on its next pass.
	 */
	private boolean checkRow(int row) {
		int anz[] = new int[GAMESIZE];
		int lpos[] = new int[GAMESIZE];
		long temp;
		for (int i=0; i<GAMESIZE; i++) {
			anz[i]=0;
			lpos[i]=0;
		}
		for (int x=0; x<GAMESIZE; x++) {
			// Only empty cells take part; a filled cell has spcnt 1.
			if (spcnt[row][x]>1) {
				temp = schnittmenge(row, x);
				for (int i=0; i<GAMESIZE; i++) {
					if ((temp&(1L<<i))!=0) {
						anz[i]++;
						lpos[i]=x;
					}
				}
			}
		}
		for (int i=0; i<GAMESIZE; i++) {
			if (anz[i]==1) {
				sp[row][lpos[i]]=i;
				spcnt[row][lpos[i]]=1;
				cy=row;
				cx=lpos[i];
				return true;
			}
		}
		return false;
	}
	/**
	 * Same hidden-single search as checkRow, down one column.
	 */
	private boolean checkCol(int col) {
		int anz[] = new int[GAMESIZE];
		int lpos[] = new int[GAMESIZE];
		long temp;
		for (int i=0; i<GAMESIZE; i++) {
			anz[i]=0;
			lpos[i]=0;
		}
		for (int y=0; y<GAMESIZE; y++) {
			if (spcnt[y][col]>1) {
				temp = schnittmenge(y, col);
				for (int i=0; i<GAMESIZE; i++) {
					if ((temp&(1L<<i))!=0) {
						anz[i]++;
						lpos[i]=y;
					}
				}
			}
		}
		for (int i=0; i<GAMESIZE; i++) {
			if (anz[i]==1) {
				sp[lpos[i]][col]=i;
				spcnt[lpos[i]][col]=1;
				cy=lpos[i];
				cx=col;
				return true;
			}
		}
		return false;
	}
	/**
	 * Same search over the cells of block blk, located through blkx and blky.
	 */
	private boolean checkBlock(int blk) {
		int anz[] = new int[GAMESIZE];
		int lposx[] = new int[GAMESIZE];
		int lposy[] = new int[GAMESIZE];
		long temp;
		for (int i=0; i<GAMESIZE; i++) {
			anz[i]=0;
			lposx[i]=0;
			lposy[i]=0;
		}
		for (int y=0; y<BLOCKSIZE_Y; y++)
			for (int x=0; x<BLOCKSIZE_X; x++) {
				if (spcnt[y+blky[blk]][x+blkx[blk]]>1) {
					temp = schnittmenge(y+blky[blk], x+blkx[blk]);
					for (int i=0; i<GAMESIZE; i++) {
						if ((temp&(1L<<i))!=0) {
							anz[i]++;
							lposx[i]=x+blkx[blk];
							lposy[i]=y+blky[blk];
						}
					}
				}
			}
		for (int i=0; i<GAMESIZE; i++) {
			if (anz[i]==1) {
				sp[lposy[i]][lposx[i]]=i;
				spcnt[lposy[i]][lposx[i]]=1;
				cy=lposy[i];
				cx=lposx[i];
				return true;
			}
		}
		return false;
	}
	/**
	 * Ignores out-of-range ids, so callers can pass -1 from empty cells directly; the same holds
	 * for the column and block variants.
	 */
	private void remrowid(int row, int id) {
		if ((id<0)||(id>(GAMESIZE-1))||(row<0)||(row>(GAMESIZE-1))) return;
		rowid[row] &= ~(1L<<id);
	}
	private void remcolid(int col, int id) {
		if ((id<0)||(id>(GAMESIZE-1))||(col<0)||(col>(GAMESIZE-1))) return;
		colid[col] &= ~(1L<<id);
	}
	private void remblockid(int blk, int id) {
		if ((id<0)||(id>(GAMESIZE-1))||(blk<0)||(blk>(GAMESIZE-1))) return;
		blockid[blk] &= ~(1L<<id);
	}
	/**
	 * Matches the numbering in init when GAMESIZE = BLOCKSIZE_X*BLOCKSIZE_Y. For size 9, cell row
	 * 4, column 7 gives 7/3 + (4/3)*3 = 5, and block 5 starts at column 6, row 3.
	 */
	private static int getBlock(int row, int col) {
		return col/BLOCKSIZE_X+(row/BLOCKSIZE_Y)*BLOCKSIZE_Y;
	}
	/**
	 * Candidate set of a cell: the values free in its row, column and block at once. An
	 * out-of-range position gives -1, i.e. every bit set.
	 */
	private long schnittmenge(int row, int col) {  // Ermittle Nummernschnitt 
		int blk = getBlock(row, col);
		if ((row<0)||(row>(GAMESIZE-1))||(col<0)||(col>(GAMESIZE-1))) 
			return -1;
		if (!USEBLOCKS) 
			return (rowid[row]&colid[col]);
		return (rowid[row]&colid[col]&blockid[blk]);
	}
	/**
	 * Counts only bits 0..GAMESIZE-1, so the upper mask bits that stay set are ignored.
	 */
	private static int countbits(long id) {
		int erg=0;
		for (int i=0; i<GAMESIZE; i++) {
			if ((id&(1L<<i))!=0) 
				erg++;
		}
		return erg;
	}
	/**
	 * Index of the lowest set bit, or -1 for 0; for example 0b100 gives 2. It is used on candidate
	 * sets with one low bit.
	 */
	private static int bitnummer(long id) {
		int erg=0;
		if (id==0) return -1;
		while ((id&1)==0) { 
			id >>>= 1;
			erg++;			
		}
		return erg;
	}
	/**
	 * Lists set bits as displayed numbers; with NUMBEROFFSET 1, bits 0 and 2 give "1, 3". The loop
	 * stops after GAMESIZE bits, so the upper mask bits are not listed.
	 */
	private static String sprintPool(long d) {
		String s="";
		int erg=0;
		while ((d!=0)&&(erg<GAMESIZE)) {
			if ((d&1)==1) {
				s+=""+(erg+NUMBEROFFSET)+", ";
			}
			d >>>= 1;
			erg++;
		}
		return s.substring(0,s.length()-2);
	}
	/**
	 * Dash width per cell matches printSolution's cell width, the number width plus two spaces;
	 * for example, sizes 10..99 use 4.
	 */
	private static void printSeparator() {
		String fmt2 = "---";
		if (GAMESIZE>=1000) 
			fmt2 = "------";
		else if (GAMESIZE>=100)			
			fmt2 = "-----";
		else if (GAMESIZE>=10)
			fmt2 = "----";
		for (int c=0; c<GAMESIZE/BLOCKSIZE_X; c++) {
			System.out.print("+");
			for (int i=0; i<BLOCKSIZE_X; i++)
			System.out.print(fmt2);
		}
		System.out.println("+");
	}

	/**
	 * Prints a '|' before each block and a separator before each band; empty cells show as '*' and
	 * are counted.
	 */
	public void printSolution() {
		int fc=0;		
		String fmt = "%1d";
		String fmt2 = "*";
		if (GAMESIZE>=1000) {
			fmt = "%4d";
			fmt2 = "   *";
		} else if (GAMESIZE>=100) {			
			fmt = "%3d";
			fmt2 = "  *";
		} else if (GAMESIZE>=10) {
			fmt = "%2d";
			fmt2 = " *";
		}
		for (int y=0; y<GAMESIZE; y++) {
			if (y%BLOCKSIZE_Y==0) 
				printSeparator();
			for (int x=0; x<GAMESIZE; x++) {
				if (x%BLOCKSIZE_X==0) 
					System.out.print("|");
				if (sp[y][x]>=0) {
					String s = String.format(fmt, sp[y][x]+NUMBEROFFSET);
					System.out.print(" "+s+" ");
				} else {
					System.out.print(" "+fmt2+" ");
					fc++;					
				}					
			}
			System.out.print("|");
			System.out.println("");
		}		
		printSeparator();
		if (fc>0) 
			System.out.println("Freie Zellen: "+fc+"\n");
		else System.out.println("");
	}
	
	/**
	 * Full propagation: each pass rebuilds the masks from sp, then places at most one value. It
	 * first tries a hidden single in rows, columns or blocks, otherwise the first cell with one
	 * candidate, and it repeats until a pass changes nothing.
	 */
	private boolean berechne() {
		int t;
		boolean done, change;
		do {
			done = true;
			change=false;
			for (int i=0; i<GAMESIZE; i++) {
				// -1 sets every bit, so every value starts out free before the placed values are
				// struck.
				rowid[i]=-1;
				colid[i]=-1;
				blockid[i]=-1;
			}
			for (int y=0; y<GAMESIZE; y++)
				for (int x=0; x<GAMESIZE; x++) {
					// GAMESIZE is only a placeholder above 1 until the scan below stores the real
					// count.
					if (sp[y][x]>=0)
						spcnt[y][x]=1;
					else
						spcnt[y][x]=GAMESIZE;
				}
				for (int y=0; y<GAMESIZE; y++)
					for (int x=0; x<GAMESIZE; x++)
						remrowid(y, sp[y][x]);
				for (int x=0; x<GAMESIZE; x++)
					for (int y=0; y<GAMESIZE; y++)
						remcolid(x, sp[y][x]);
				if (USEBLOCKS) {
					for (int blk=0; blk<GAMESIZE; blk++)
						for (int y=0; y<BLOCKSIZE_Y; y++)
							for (int x=0; x<BLOCKSIZE_X; x++) {
								remblockid(blk, sp[y+blky[blk]][x+blkx[blk]]);
							}
				}

				if (ADVANCED) {
					for (int y=0; y<GAMESIZE; y++) {
						change = checkRow(y);
						if (change) break;
					}
					if (!change)
						for (int x=0; x<GAMESIZE; x++) {
							change = checkCol(x);
							if (change) break;
						}
					if ((!change)&&USEBLOCKS) 
						for (int b=0; b<GAMESIZE; b++) {
							change = checkBlock(b);
							if (change) break;
						}
				}                                                    
				// Naked singles: a cell with zero candidates means the grid cannot be completed,
				// which marks the input invalid; any cell with two or more candidates clears done.
				if (!change)
					for (int y=0; y<GAMESIZE; y++) {
						for (int x=0; x<GAMESIZE; x++) {
							if (spcnt[y][x]>1) {
								t = countbits(schnittmenge(y, x));
								if (t==0) { ungueltig=true; return false; }
								if (t==1) {
									sp[y][x] = bitnummer(schnittmenge(y, x));
									spcnt[y][x] = 1;
									change=true;
									break;
								} else {
									done=false;
									spcnt[y][x] = t;	
								}
							}
						}  
						if (change) break;
					}
		} while (change);
		// done stays true only when the last pass found no empty cell. A true return with done
		// false means guessing is still needed.
		if (done) {
			solution++;
			System.out.println("Loesung "+solution+":");
			printSolution();
		}    
		return true;
	}
	/**
	 * Incremental propagation for a child: masks and spcnt come from the parent, so each pass
	 * strikes only the value at (gy, gx), the cell filled last. It looks for hidden singles only
	 * in that cell's row, column and block. After each placement, gy/gx move to the new cell,
	 * taken from cx/cy or from the scan, so the next pass strikes that cell's value.
	 */
	private boolean berechne(int gx, int gy) {
		int t;
		boolean done, change;
		do {
			done = true;
			change=false;

			remrowid(gy, sp[gy][gx]);
			remcolid(gx, sp[gy][gx]);
			remblockid(getBlock(gy,gx), sp[gy][gx]);
	
			if (ADVANCED) {
				change = checkRow(gy);
				if (change) { gy=cy; gx=cx; }
				if (!change) {
					change = checkCol(gx);
					if (change) { gy=cy; gx=cx; }
				}
				if ((!change)&&USEBLOCKS) {
					change = checkBlock(getBlock(gy,gx));
					if (change) { gy=cy; gx=cx; }
				}
			}                                                    
			if (!change)
				for (int y=0; y<GAMESIZE; y++) {
					for (int x=0; x<GAMESIZE; x++) {
						if (spcnt[y][x]>1) {
							t = countbits(schnittmenge(y, x));
							// Here a dead end is just a failed guess, so ungueltig is left unset.
							if (t==0) return false;
							if (t==1) {
								sp[y][x] = bitnummer(schnittmenge(y, x));
								spcnt[y][x] = 1;
								gy=y;
								gx=x;
								change=true;
								break;
							} else {
								done=false;
								spcnt[y][x] = t;	
							}
						}
					}  
					if (change) break;
				}
		} while (change);
		if (done) {
			solution++;
			System.out.println("Loesung "+solution+":");
			printSolution();
		}    
		return true;
	}

	public void work() {
		int mx=0, my=0, minsp=GAMESIZE;
		String s;
		Sudoku next;
		if (debug) {
			System.out.println("***********************************");
			System.out.println("Start work, level "+level);
			printSolution();
		}
		if (berechne()) {
			if (debug)
				System.out.println("Alle Berechnungen abgeschlossen, level "+level);
			// Picks the empty cell with the fewest candidates, stopping early at 2. On a complete
			// grid no cell qualifies and mx/my stay 0; the low GAMESIZE bits of that cell's set
			// are then zero, so no child is created.
			for (int y=0; y<GAMESIZE; y++) {
				for (int x=0; x<GAMESIZE; x++) {
					if ((spcnt[y][x]>1)&&(spcnt[y][x]<minsp)) {
						mx=x;
						my=y;
						minsp=spcnt[y][x];
						if (minsp==2) break;
					}
				}
				if (minsp==2) break;
			}
			if (debug) {
				System.out.print("Minimum bei "+(mx+1)+"/"+(my+1)+":"+sprintPool(
						schnittmenge(my, mx))+", level "+level);
				System.out.println("");
			}
			long temp = schnittmenge(my, mx);
			// Each candidate is written into sp and copied by the child constructor, so the next
			// candidate overwrites the same cell. The child also copies spcnt and the masks, so
			// its propagation leaves this level's state intact for the next branch.
			for (int i=0; i<GAMESIZE; i++) {
				if (((temp>>>i)&1)==1) {
					sp[my][mx]=i;	
					s="";
					if (debug) s="Teste "+my+"/"+mx+": "+(i+NUMBEROFFSET)+", Vorgaenger: "+desc+
						", level: "+level;
					next = new Sudoku(sp, s, level+1);
					next.work(spcnt, rowid, colid, blockid, mx, my);
				}
			}
		} else {
			if (ungueltig) {
				System.out.println("Eingabedaten ungueltig!");
			}
			if (debug) 
				System.out.println("Errechne ungueltig, level "+level);
		}
	}
	
	/**
	 * Continues the search in a child: copies the parent's counts and masks, marks the guessed
	 * cell (gx, gy) as filled, runs berechne(gx, gy), then branches the same way as work().
	 */
	public void work(int gspcnt[][], long grow[], long gcol[], long gblk[], int gx, int gy) {
		int mx=0, my=0, minsp=GAMESIZE;
		String s;
		Sudoku next;
		for (int y=0; y<GAMESIZE; y++)
			for (int x=0; x<GAMESIZE; x++)
				spcnt[y][x]=gspcnt[y][x];
		for (int y=0; y<GAMESIZE; y++) {
			colid[y]=gcol[y];
			rowid[y]=grow[y];
			blockid[y]=gblk[y];
		}
		// Without this, the guessed cell would still count as empty in the scans.
		spcnt[gy][gx]=1;
		if (berechne(gx, gy)) {		
			if (debug)
				System.out.println("Alle Berechnungen abgeschlossen, level "+level);
			for (int y=0; y<GAMESIZE; y++) {
				for (int x=0; x<GAMESIZE; x++) {
					if ((spcnt[y][x]>1)&&(spcnt[y][x]<minsp)) {
						mx=x;
						my=y;
						minsp=spcnt[y][x];
						if (debug) 
							System.out.print("Minimum bei "+(mx+1)+"/"+(my+1)+":"+sprintPool(
								schnittmenge(my, mx))+", level "+level);
						if (minsp==2) break;
					}
				}
				if (minsp==2) break;
			}
			long temp = schnittmenge(my, mx);
			for (int i=0; i<GAMESIZE; i++) {
				if (((temp>>>i)&1)==1) {
					sp[my][mx]=i;	
					s="";
					if (debug) 
						s="Teste "+my+"/"+mx+": "+(i+NUMBEROFFSET)+", Vorgaenger: "+desc+
							", level: "+level;
					next = new Sudoku(sp, s, level+1);
					next.work(spcnt, rowid, colid, blockid, mx, my);
				}
			}
		} else {
			// Only berechne() sets ungueltig, so this message is not printed at child levels.
			if (ungueltig) {
				System.out.println("Eingabedaten ungueltig!");
			}
			if (debug) 
				System.out.println("Errechne ungueltig, level "+level);
		}
	}

}
