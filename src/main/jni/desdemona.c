/*
 * Native AI engine behind com.dorrifen.desdemonaxl.jni.AIEngineJNI.
 *
 * Board as InternalMap.encodeMapToJArray makes it: byte 0 is the side to move (1 Black, 2 White),
 * then one byte per cell, row-major (0 empty, 1 Black, 2 White). A move is the cell index
 * y * xSize + x. The best move is found by MTD(f): repeated zero-window alpha-beta passes over a
 * transposition table (the node cache) that lives on between searches and is saved to a file in
 * java.io.tmpdir when the cache is closed.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAXC      256        /* most cells on a board (16x16) */
#define MAXDIM    64         /* most tiles along one side */
#define PADMAX    400        /* padded board: (ys + 2) * (xs + 1) + 2 */
#define MAXDEPTH  12
#define MAXLOOP   16         /* most MTD(f) passes per search */
#define TTBITS    14
#define TTN       (1 << TTBITS)
#define INF       2000000000
#define WINV      1000000000 /* base of a finished game's score, plus the disc difference */
#define WALL      3
#define ORDER_DEPTH 2         /* nodes this deep order their moves by the score after each */

#define CACHE_NAME  "desdemona_ai.cache"
#define CACHE_MAGIC "DSDMAI01"

/* ---- board ------------------------------------------------------------------------------- */

typedef struct {
	int xs, ys, n, side, empties;
	int off[8];                     /* neighbour steps on the padded board */
	short c2p[MAXC], p2c[PADMAX];   /* cell index <-> padded index (-1 on walls) */
	short sq[MAXC];                 /* square weight when no good-attack bonus applies */
	unsigned char ga[MAXC];         /* 1: border square that may earn the good-attack bonus */
	unsigned char sideOf[MAXC];     /* side counter: 0 none, 1 top, 2 bottom, 3 left, 4 right */
	unsigned char b[PADMAX];        /* 0 empty, 1 black, 2 white, 3 wall */
	uint64_t h;
	uint64_t bits[2][4];            /* black and white cell sets: the cache's full key */
} Pos;

static uint64_t mix(uint64_t x)
{
	x += 0x9E3779B97F4A7C15ULL;
	x = (x ^ (x >> 30)) * 0xBF58476D1CE4E5B9ULL;
	x = (x ^ (x >> 27)) * 0x94D049BB133111EBULL;
	return x ^ (x >> 31);
}
#define ZC(c, col) mix(((uint64_t)(c) << 1) + (uint64_t)(col) + 0x1000)
#define ZSIDE mix(7)

static uint64_t hashOf(int xs, int ys, int side, const uint64_t bits[2][4], int n)
{
	uint64_t h = mix(0x5000 + (uint64_t)xs * 256 + (uint64_t)ys) ^ (side == 2 ? ZSIDE : 0);
	int c, col;
	for (c = 0; c < n; c++)
		for (col = 1; col <= 2; col++)
			if (bits[col - 1][c >> 6] >> (c & 63) & 1) h ^= ZC(c, col);
	return h;
}

static int setSquare(Pos *p, int c, int col)
{
	p->b[p->c2p[c]] = (unsigned char)col;
	if (col) p->bits[col - 1][c >> 6] |= 1ULL << (c & 63);
	else p->empties++;
	return col;
}

/* Builds a position; returns 0 when the sizes or the side to move are not usable. */
static int setupPos(Pos *p, const jbyte *board, int lb, int xs, int ys)
{
	int x, y, c, P = xs + 1, X = xs, Y = ys;
	if (xs < 1 || ys < 1 || xs > MAXDIM || ys > MAXDIM || xs * ys > MAXC || lb != xs * ys + 1) return 0;
	if (board[0] != 1 && board[0] != 2) return 0;
	memset(p, 0, sizeof(*p));
	p->xs = xs; p->ys = ys; p->n = xs * ys; p->side = board[0];
	p->off[0] = 1; p->off[1] = -1; p->off[2] = P; p->off[3] = -P;
	p->off[4] = P + 1; p->off[5] = P - 1; p->off[6] = -P + 1; p->off[7] = -P - 1;
	memset(p->b, WALL, sizeof(p->b));
	memset(p->p2c, -1, sizeof(p->p2c));
	for (c = 0; c < p->n; c++) {
		x = c % xs; y = c / xs;
		p->c2p[c] = (short)((y + 1) * P + x + 1);
		p->p2c[p->c2p[c]] = (short)c;
		setSquare(p, c, (board[c + 1] == 1 || board[c + 1] == 2) ? board[c + 1] : 0);
		/* square classes, in the order the Java heuristic tests them */
		int border = x == 0 || y == 0 || x == X - 1 || y == Y - 1;
		if ((x == 0 || x == X - 1) && (y == 0 || y == Y - 1)) p->sq[c] = 32;
		else if ((x == 1 || x == X - 2) && (y == 1 || y == Y - 2)) p->sq[c] = -24;
		else if (((x == 1 || x == X - 2) && y > 1 && y < Y - 2) || ((y == 1 || y == Y - 2) && x > 1 && x < X - 2)) p->sq[c] = -8;
		else {
			p->ga[c] = (unsigned char)border;
			if (((y == 0 || y == Y - 1) && (x == 1 || x == X - 2)) || ((y == 1 || y == Y - 2) && (x == 0 || x == X - 1))) p->sq[c] = -8;
			else if (((y == 0 || y == Y - 1) && (x == 2 || x == X - 3)) || ((y == 2 || y == Y - 3) && (x == 0 || x == X - 1))) p->sq[c] = -10;
			else p->sq[c] = border ? -16 : 1;
		}
		p->sideOf[c] = y == 0 ? 1 : y == Y - 1 ? 2 : x == 0 ? 3 : x == X - 1 ? 4 : 0;
	}
	p->h = hashOf(xs, ys, p->side, (const uint64_t (*)[4])p->bits, p->n);
	return 1;
}

static int isMove(const Pos *p, int c, int me)
{
	int pi = p->c2p[c], d, q, opp = 3 - me;
	if (p->b[pi]) return 0;
	for (d = 0; d < 8; d++) {
		q = pi + p->off[d];
		if (p->b[q] != opp) continue;
		do q += p->off[d]; while (p->b[q] == opp);
		if (p->b[q] == me) return 1;
	}
	return 0;
}

static int genMoves(const Pos *p, int me, short *list)
{
	int c, k = 0;
	for (c = 0; c < p->n; c++)
		if (isMove(p, c, me)) list[k++] = (short)c;
	return k;
}

static void toggle(Pos *p, int c, int col)
{
	p->bits[col - 1][c >> 6] ^= 1ULL << (c & 63);
	p->h ^= ZC(c, col);
}

/* Plays cell c for the side to move, records the flipped padded indexes; returns their count. */
static int makeMove(Pos *p, int c, short *fl)
{
	int me = p->side, opp = 3 - me, pi = p->c2p[c], d, q, k = 0;
	for (d = 0; d < 8; d++) {
		for (q = pi + p->off[d]; p->b[q] == opp; q += p->off[d]) ;
		if (p->b[q] != me) continue;
		for (q = pi + p->off[d]; p->b[q] == opp; q += p->off[d]) {
			p->b[q] = (unsigned char)me; fl[k++] = (short)q;
			toggle(p, p->p2c[q], opp); toggle(p, p->p2c[q], me);
		}
	}
	p->b[pi] = (unsigned char)me; toggle(p, c, me); p->empties--;
	p->side = opp; p->h ^= ZSIDE;
	return k;
}

static void undoMove(Pos *p, int c, const short *fl, int k)
{
	int opp = p->side, me = 3 - opp, i;
	for (i = 0; i < k; i++) {
		p->b[fl[i]] = (unsigned char)opp;
		toggle(p, p->p2c[fl[i]], me); toggle(p, p->p2c[fl[i]], opp);
	}
	p->b[p->c2p[c]] = 0; toggle(p, c, me); p->empties++;
	p->side = me; p->h ^= ZSIDE;
}

static void passMove(Pos *p) { p->side = 3 - p->side; p->h ^= ZSIDE; }

/* ---- evaluation (computed from Black's side, then signed for the side to move) ------------ */

static int sideCell(const Pos *p, int q) { return p->b[q] == WALL ? 0 : p->b[q]; }

/* InternalMap.isAGoodAttackForABorderTile with the side condition guarding each group. */
static int goodAttack(const Pos *p, int c, int col, const int cnt[2][5], const int own[5])
{
	static const int sides[4] = { 1, 3, 4, 2 };   /* top, left, right, bottom */
	int x = c % p->xs, y = c / p->xs, pi = p->c2p[c], opp = 3 - col, i;
	for (i = 0; i < 4; i++) {
		int s = sides[i], step, n1, n2, empty, oppOwned;
		if (s == 1 && y != 0) continue;
		if (s == 3 && x != 0) continue;
		if (s == 4 && x != p->xs - 1) continue;
		if (s == 2 && y != p->ys - 1) continue;
		step = (s <= 2) ? 1 : p->off[2];
		n1 = sideCell(p, pi - step); n2 = sideCell(p, pi + step);
		empty = cnt[0][s] == 0 && cnt[1][s] == 0;
		oppOwned = (own[s] < 0 ? 2 : 1) != col;   /* MoveTypes.getTypeOfNodeWeight: 0 maps to Black */
		if (((empty || oppOwned) && n1 == 0 && n2 == 0) || (n1 == col && n2 != opp) ||
		    (n1 != opp && n2 == col) || (n1 == opp && n2 == opp)) return 1;
	}
	return 0;
}

static int finalScore(int diff) { return diff > 0 ? WINV + diff : diff < 0 ? -WINV + diff : 0; }

/* Score for the side to move, from the board alone: (heuristic + side bonus) * 65536 + potential
 * mobility * 256 + disc difference, each Black's less White's. The heuristic sums each piece's
 * square weight (10 for a good border attack), the side bonus twice the count on each side held
 * by one colour alone, the potential mobility the empty neighbours of White's pieces less those of
 * Black's. A full board scores the final disc difference beyond WINV. */
static int evaluate(const Pos *p)
{
	int cnt[2][5] = { { 0 } }, own[5] = { 0 }, c, s, d, hs = 0, pm = 0, pc = 0, v;
	for (c = 0; c < p->n; c++) {
		int col = p->b[p->c2p[c]];
		if (col) { cnt[col - 1][p->sideOf[c]]++; pc += col == 1 ? 1 : -1; }
	}
	if (p->empties == 0) {
		v = finalScore(pc);
		return p->side == 1 ? v : -v;
	}
	for (s = 1; s <= 4; s++) {
		int B = cnt[0][s], W = cnt[1][s];
		own[s] = (B > 0 && W == 0) ? B : (B == 0 && W > 0) ? -W : 0;
		hs += 2 * own[s];
	}
	for (c = 0; c < p->n; c++) {
		int pi = p->c2p[c], col = p->b[pi], e = 0, w;
		if (!col) continue;
		for (d = 0; d < 8; d++) e += p->b[pi + p->off[d]] == 0;
		w = (p->ga[c] && goodAttack(p, c, col, (const int (*)[5])cnt, own)) ? 10 : p->sq[c];
		if (col == 1) { hs += w; pm -= e; } else { hs -= w; pm += e; }
	}
	v = hs * 65536 + pm * 256 + pc;
	return p->side == 1 ? v : -v;
}

/* ---- node cache ---------------------------------------------------------------------------- */

typedef struct {
	uint64_t h, k[8];
	int lo, hi;
	short mv;
	unsigned char d, side, xs, ys, gen;
} Ent;

static Ent *tt = NULL;
static pthread_mutex_t gMx = PTHREAD_MUTEX_INITIALIZER;    /* cache and search */
static pthread_mutex_t gFileMx = PTHREAD_MUTEX_INITIALIZER;
static unsigned char gGen = 1;                            /* search counter, 0 for loaded entries */
static volatile int gAbort, gRegistered, gPass, gRootCount, gNodes, gHits, gMisses, gSize;

static int sameKey(const Ent *e, const Pos *p)
{
	return e->xs && e->h == p->h && e->side == p->side && e->xs == p->xs && e->ys == p->ys &&
	       !memcmp(e->k, p->bits, sizeof(e->k));
}

/* Two slots per position hash; the victim is an empty slot, else one from an older search,
 * else the shallower one. */
static Ent *slotOf(const Pos *p, int forStore)
{
	Ent *e = &tt[p->h & (TTN - 2)];
	if (sameKey(e, p)) return e;
	if (sameKey(e + 1, p)) return e + 1;
	if (!forStore) return NULL;
	if (!e->xs || (e->gen != gGen && e[1].gen == gGen && e[1].xs)) return e;
	if (!e[1].xs || e[1].gen != gGen) return e + 1;
	return e->d < e[1].d ? e : e + 1;
}

static Ent *probe(const Pos *p)
{
	Ent *e = slotOf(p, 0);
	if (e) { gHits++; e->gen = gGen; } else gMisses++;
	return e;
}

static void store(const Pos *p, int d, int g, int alpha, int beta, int mv)
{
	Ent *e = slotOf(p, 1);
	int same = sameKey(e, p);
	if (same && e->d > d) return;                /* keep the deeper result */
	if (!same || e->d != d) {
		if (!e->xs) gSize++;
		e->h = p->h; memcpy(e->k, p->bits, sizeof(e->k));
		e->side = (unsigned char)p->side; e->xs = (unsigned char)p->xs; e->ys = (unsigned char)p->ys;
		e->d = (unsigned char)d; e->lo = -INF; e->hi = INF; e->mv = -1;
	}
	e->gen = gGen;
	if (g <= alpha) e->hi = g;
	else if (g >= beta) e->lo = g;
	else e->lo = e->hi = g;
	if (mv >= 0) e->mv = (short)mv;
}

static int cachePath(JNIEnv *env, char *buf, size_t n)
{
	int ok = 0;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID m = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
	jstring key = (*env)->NewStringUTF(env, "java.io.tmpdir");
	jstring val = (m && key) ? (jstring)(*env)->CallStaticObjectMethod(env, sys, m, key) : NULL;
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
	if (val) {
		const char *dir = (*env)->GetStringUTFChars(env, val, NULL);
		if (dir) {
			ok = *dir && snprintf(buf, n, "%s/%s", dir, CACHE_NAME) < (int)n;
			(*env)->ReleaseStringUTFChars(env, val, dir);
		}
		(*env)->DeleteLocalRef(env, val);
	}
	if (key) (*env)->DeleteLocalRef(env, key);
	if (sys) (*env)->DeleteLocalRef(env, sys);
	return ok;
}

/* File: magic, entry size, entry count, then the used entries. Caller holds gMx. */
static void saveCache(JNIEnv *env)
{
	char path[1024], tmp[1040];
	uint32_t hdr[2] = { (uint32_t)sizeof(Ent), 0 };
	FILE *f;
	int i, ok;
	if (!cachePath(env, path, sizeof(path))) return;
	snprintf(tmp, sizeof(tmp), "%s.tmp", path);
	for (i = 0; i < TTN; i++) hdr[1] += tt[i].xs != 0;
	pthread_mutex_lock(&gFileMx);
	if ((f = fopen(tmp, "wb")) != NULL) {
		ok = fwrite(CACHE_MAGIC, 8, 1, f) == 1 && fwrite(hdr, sizeof(hdr), 1, f) == 1;
		for (i = 0; ok && i < TTN; i++)
			if (tt[i].xs) ok = fwrite(&tt[i], sizeof(Ent), 1, f) == 1;
		ok = (fclose(f) == 0) && ok;
		if (!ok || rename(tmp, path) != 0) unlink(tmp);
	}
	pthread_mutex_unlock(&gFileMx);
}

static int validEntry(const Ent *e)
{
	int n = e->xs * e->ys, w, c;
	if (e->xs < 1 || e->ys < 1 || e->xs > MAXDIM || e->ys > MAXDIM || n > MAXC) return 0;
	if ((e->side != 1 && e->side != 2) || e->d > MAXDEPTH || e->lo > e->hi || e->mv < -1 || e->mv >= n) return 0;
	for (w = 0; w < 4; w++) {
		if (e->k[w] & e->k[4 + w]) return 0;
		for (c = w * 64; c < w * 64 + 64; c++)
			if (c >= n && ((e->k[w] | e->k[4 + w]) >> (c & 63) & 1)) return 0;
	}
	return e->h == hashOf(e->xs, e->ys, e->side, (const uint64_t (*)[4])e->k, n);
}

/* Reads the file back into an empty cache; a broken file is ignored. Caller holds gMx. */
static void loadCache(JNIEnv *env)
{
	char path[1024], magic[8];
	uint32_t hdr[2];
	Ent e;
	FILE *f;
	uint32_t i;
	int ok, size = 0;
	if (!cachePath(env, path, sizeof(path))) return;
	pthread_mutex_lock(&gFileMx);
	f = fopen(path, "rb");
	ok = f && fread(magic, 8, 1, f) == 1 && !memcmp(magic, CACHE_MAGIC, 8) &&
	     fread(hdr, sizeof(hdr), 1, f) == 1 && hdr[0] == sizeof(Ent) && hdr[1] <= TTN;
	for (i = 0; ok && i < hdr[1]; i++) {
		ok = fread(&e, sizeof(Ent), 1, f) == 1 && validEntry(&e);
		if (ok) {
			Ent *slot = &tt[e.h & (TTN - 2)];
			if (slot->xs) slot++;
			size += !slot->xs;
			e.gen = 0;
			*slot = e;
		}
	}
	if (ok) ok = fgetc(f) == EOF;
	if (f) fclose(f);
	pthread_mutex_unlock(&gFileMx);
	if (ok) gSize = size;
	else { memset(tt, 0, sizeof(Ent) * TTN); gSize = 0; }
}

/* ---- search -------------------------------------------------------------------------------- */

static int gAborted;                 /* sticky within one search */
static JNIEnv *gEnv;
static jclass gStubClass;
static jfieldID gReceiverField;

static void reportProgress(void)
{
	JNIEnv *env = gEnv;
	jobject r;
	if (!gRegistered || !env || !gReceiverField) return;
	r = (*env)->GetStaticObjectField(env, gStubClass, gReceiverField);
	if (r) {
		jclass rc = (*env)->GetObjectClass(env, r);
		jmethodID m = (*env)->GetMethodID(env, rc, "updateProgress", "(IIIIII)V");
		if (m) (*env)->CallVoidMethod(env, r, m, (jint)gPass, (jint)gRootCount, (jint)gNodes,
		                              (jint)gHits, (jint)gMisses, (jint)gSize);
		(*env)->DeleteLocalRef(env, rc);
		(*env)->DeleteLocalRef(env, r);
	}
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* Puts the cache's move first, then orders by the score after the move when the subtree is
 * deep enough to pay for it, else by square weight (corners first). */
static void orderMoves(Pos *p, short *m, int nm, int first, int depth)
{
	short fl[MAXC];
	int key[MAXC], i, j, k;
	for (i = 0; i < nm; i++) {
		if (m[i] == first) key[i] = INF;
		else if (depth >= ORDER_DEPTH) {
			k = makeMove(p, m[i], fl);
			key[i] = -evaluate(p);
			undoMove(p, m[i], fl, k);
		} else key[i] = p->sq[m[i]];
	}
	for (i = 1; i < nm; i++) {
		short t = m[i];
		int kt = key[i];
		for (j = i; j > 0 && key[j - 1] < kt; j--) { m[j] = m[j - 1]; key[j] = key[j - 1]; }
		m[j] = t; key[j] = kt;
	}
}

/* Fail-soft alpha-beta with memory, score for the side to move. */
static int alphaBeta(Pos *p, int depth, int alpha, int beta, int passed)
{
	short m[MAXC], fl[MAXC];
	int nm, i, k, v, g, best = -1, a, first = -1;
	Ent *e;
	if (gAbort) gAborted = 1;
	if (gAborted) return 0;
	gNodes++;
	if (depth <= 0) return evaluate(p);
	if ((e = probe(p)) != NULL) {
		if (e->d == depth) {
			if (e->lo >= beta || e->lo == e->hi) return e->lo;
			if (e->hi <= alpha) return e->hi;
			if (e->lo > alpha) alpha = e->lo;
			if (e->hi < beta) beta = e->hi;
		}
		first = e->mv;
	}
	nm = genMoves(p, p->side, m);
	if (nm == 0) {
		if (passed) {
			int pc = 0, c;
			for (c = 0; c < p->n; c++) pc += p->b[p->c2p[c]] == 1 ? 1 : p->b[p->c2p[c]] == 2 ? -1 : 0;
			g = p->side == 1 ? finalScore(pc) : -finalScore(pc);
		} else {
			passMove(p);
			g = -alphaBeta(p, depth, -beta, -alpha, 1);
			passMove(p);
			if (gAborted) return 0;
		}
	} else {
		orderMoves(p, m, nm, first, depth);
		g = -INF; a = alpha;
		for (i = 0; i < nm && g < beta; i++) {
			k = makeMove(p, m[i], fl);
			v = -alphaBeta(p, depth - 1, -beta, -a, 0);
			undoMove(p, m[i], fl, k);
			if (gAborted) return 0;
			if (v > g) { g = v; best = m[i]; if (g > a) a = g; }
		}
	}
	store(p, depth, g, alpha, beta, best);
	return g;
}

/* One MTD(f) pass at the root with the window (beta - 1, beta). */
static int rootPass(Pos *p, short *m, int nm, int depth, int beta, int *bestOut)
{
	short fl[MAXC];
	int i, k, v, g = -INF;
	for (i = 0; i < nm && g < beta; i++) {
		k = makeMove(p, m[i], fl);
		v = -alphaBeta(p, depth - 1, -beta, -(beta - 1), 0);
		undoMove(p, m[i], fl, k);
		if (gAborted) break;
		gRootCount = i + 1;
		if (v > g) { g = v; *bestOut = m[i]; }
		reportProgress();
	}
	if (!gAborted) store(p, depth, g, beta - 1, beta, *bestOut);
	return g;
}

/* Returns the best cell for the side to move, or -1 when it has no move. */
static int search(JNIEnv *env, jobject thiz, Pos *p, int depth)
{
	short m[MAXC];
	int step = 0, nm, i, g, lower = -INF, upper = INF, beta, best, passBest, failedHigh = 0;
	Ent *e;
	pthread_mutex_lock(&gMx);
	gAborted = 0;   /* gAbort is cleared where a task registers, so an early Stop holds */
	gPass = 0; gRootCount = 0; gNodes = 0; gHits = 0; gMisses = 0;
	gGen = (unsigned char)(gGen == 255 ? 1 : gGen + 1);
	if (depth < 1) depth = 1;
	if (depth > MAXDEPTH) depth = MAXDEPTH;
	if (!tt) {
		tt = (Ent *)calloc(TTN, sizeof(Ent));
		gSize = 0;
	}
	if (!tt) { pthread_mutex_unlock(&gMx); return -1; }
	if (gSize == 0) loadCache(env);
	gEnv = env;
	gStubClass = (*env)->GetObjectClass(env, thiz);
	gReceiverField = (*env)->GetStaticFieldID(env, gStubClass, "mCallBackReceiver",
	                                          "Lcom/dorrifen/desdemonaxl/logic/ai/DesdemonaBrainTask;");
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);

	nm = genMoves(p, p->side, m);
	e = probe(p);
	orderMoves(p, m, nm, e ? e->mv : -1, depth);
	best = nm ? m[0] : -1;
	g = (e && e->d == depth && e->lo == e->hi) ? e->lo : evaluate(p);
	for (i = 0; nm && i < MAXLOOP && lower < upper; i++) {
		gPass = i; gRootCount = 0;
		/* plain MTD(f) steps are tiny next to the heuristic tier (65536): after the first plain
		 * step, step out by doubling amounts until both bounds are known, then bisect */
		if (lower > -INF && upper < INF) beta = (int)(lower + ((long long)upper - lower + 1) / 2);
		else if (lower > -INF) beta = g + 1 + step;
		else if (upper < INF) beta = g - step;
		else beta = g;
		if ((lower > -INF) != (upper < INF)) step = !step ? 65536 : step < (1 << 29) ? step * 2 : step;
		passBest = m[0];
		g = rootPass(p, m, nm, depth, beta, &passBest);
		if (gAborted) break;
		if (g < beta) upper = g; else { lower = g; failedHigh = 1; }
		if (g >= beta || !failedHigh) best = passBest;
		for (int j = 0; j < nm; j++)          /* this pass's best move goes first in the next */
			if (m[j] == passBest) { m[j] = m[0]; m[0] = (short)passBest; break; }
	}
	gEnv = NULL; gReceiverField = NULL;
	(*env)->DeleteLocalRef(env, gStubClass);
	gStubClass = NULL;
	pthread_mutex_unlock(&gMx);
	return best;
}

/* ---- JNI ------------------------------------------------------------------------------------ */

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_dorrifen_desdemonaxl_jni_AIEngineJNI_##name

JNIFN(jshort, aiBestMoveSearch)(JNIEnv *env, jobject thiz, jbyteArray board, jshort lb, jshort xSize, jshort ySize, jshort maxDepth)
{
	Pos p;
	jbyte *raw;
	int ok;
	if (!board || (*env)->GetArrayLength(env, board) < lb || lb < 2) return -1;
	raw = (*env)->GetByteArrayElements(env, board, NULL);
	if (!raw) return -1;
	ok = setupPos(&p, raw, lb, xSize, ySize);
	(*env)->ReleaseByteArrayElements(env, board, raw, JNI_ABORT);
	return (jshort)(ok ? search(env, thiz, &p, maxDepth) : -1);
}

JNIFN(jshort, computeMoves)(JNIEnv *env, jobject thiz, jbyteArray board, jshort lb, jshortArray list, jshort xSize, jshort ySize)
{
	Pos p;
	short m[MAXC];
	jbyte *raw;
	int ok, nm = 0;
	(void)thiz;
	if (!board || !list || (*env)->GetArrayLength(env, board) < lb || lb < 2) return 0;
	raw = (*env)->GetByteArrayElements(env, board, NULL);
	if (!raw) return 0;
	ok = setupPos(&p, raw, lb, xSize, ySize);
	(*env)->ReleaseByteArrayElements(env, board, raw, JNI_ABORT);
	if (ok) nm = genMoves(&p, p.side, m);
	if (nm > (*env)->GetArrayLength(env, list)) nm = (*env)->GetArrayLength(env, list);
	if (nm > 0) (*env)->SetShortArrayRegion(env, list, 0, nm, m);
	return (jshort)nm;
}

typedef struct { jint v; jint pos; jshort ix; } SortItem;
static int cmpAsc(const void *a, const void *b)
{
	const SortItem *x = a, *y = b;
	return x->v != y->v ? (x->v < y->v ? -1 : 1) : x->pos - y->pos;
}
static int cmpDesc(const void *a, const void *b)
{
	const SortItem *x = a, *y = b;
	return x->v != y->v ? (x->v > y->v ? -1 : 1) : x->pos - y->pos;
}

JNIFN(jshort, sortIndex)(JNIEnv *env, jobject thiz, jintArray values, jshortArray index, jshort listSize, jshort orderType)
{
	int n = listSize, nv, i, ok = 1;
	jint *v;
	jshort *ix;
	SortItem *items;
	(void)thiz;
	if (!values || !index || n < 0 || n > (*env)->GetArrayLength(env, index)) return -1;
	if (n < 2) return (jshort)n;
	nv = (*env)->GetArrayLength(env, values);
	items = (SortItem *)malloc(sizeof(SortItem) * (size_t)n);
	if (!items) return -1;
	v = (*env)->GetIntArrayElements(env, values, NULL);
	ix = (*env)->GetShortArrayElements(env, index, NULL);
	if (v && ix) {
		for (i = 0; i < n && ok; i++) {
			ok = ix[i] >= 0 && ix[i] < nv;
			if (ok) { items[i].v = v[ix[i]]; items[i].pos = i; items[i].ix = ix[i]; }
		}
		if (ok) {
			qsort(items, (size_t)n, sizeof(SortItem), orderType == 0 ? cmpAsc : cmpDesc);
			for (i = 0; i < n; i++) ix[i] = items[i].ix;
		}
	} else ok = 0;
	if (v) (*env)->ReleaseIntArrayElements(env, values, v, JNI_ABORT);
	if (ix) (*env)->ReleaseShortArrayElements(env, index, ix, ok ? 0 : JNI_ABORT);
	free(items);
	return (jshort)(ok ? n : -1);
}

JNIFN(void, testAINodeCache)(JNIEnv *env, jobject thiz, jshort xSize, jshort ySize, jshort depth)
{
	jbyte raw[MAXC + 1];
	int xs = xSize, ys = ySize, hx = xs / 2, hy = ys / 2, run, mv;
	Pos p;
	if (xs < 2 || ys < 2 || xs > MAXDIM || ys > MAXDIM || xs * ys > MAXC) {
		fprintf(stderr, "desdemona: cache test: unusable board %dx%d\n", xs, ys);
		return;
	}
	memset(raw, 0, sizeof(raw));
	raw[0] = 1;
	raw[1 + (hy - 1) * xs + hx - 1] = 2;
	raw[1 + hy * xs + hx - 1] = 1;
	raw[1 + hy * xs + hx] = 2;
	raw[1 + (hy - 1) * xs + hx] = 1;
	for (run = 1; run <= 2; run++) {
		setupPos(&p, raw, xs * ys + 1, xs, ys);
		mv = search(env, thiz, &p, depth);
		fprintf(stderr, "desdemona: cache test %dx%d depth %d run %d: move %d, nodes %d, hits %d, misses %d, size %d\n",
		        xs, ys, depth, run, mv, gNodes, gHits, gMisses, gSize);
	}
}

JNIFN(void, closeAINodeCache)(JNIEnv *env, jobject thiz)
{
	(void)thiz;
	gAbort = 1;
	pthread_mutex_lock(&gMx);
	if (tt) {
		if (gSize > 0) saveCache(env);
		free(tt);
		tt = NULL;
	}
	gSize = 0;
	pthread_mutex_unlock(&gMx);
}

JNIFN(jint, eraseJNICacheFile)(JNIEnv *env, jobject thiz)
{
	char path[1024];
	int r = 1;
	(void)thiz;
	if (!cachePath(env, path, sizeof(path))) return 1;
	pthread_mutex_lock(&gFileMx);
	r = unlink(path) == 0 ? 0 : 1;
	pthread_mutex_unlock(&gFileMx);
	return r;
}

JNIFN(void, setJNIMustAbortFlag)(JNIEnv *env, jobject thiz, jchar mustAbort) { (void)env; (void)thiz; gAbort = mustAbort != 0; }
JNIFN(jshort, getJNICurrMTDfLoop)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return (jshort)gPass; }
JNIFN(jshort, getJNIMaxMTDfLoop)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return MAXLOOP; }
JNIFN(jint, getJNISearchRootCount)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return gRootCount; }
JNIFN(jint, getJNITotalNodeCount)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return gNodes; }
JNIFN(void, registerJNICallback)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; gAbort = 0; gRegistered = 1; }
JNIFN(void, unregisterJNICallback)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; gRegistered = 0; }
