/*
 * Applies one fixed sequence of bitwise AND, OR, XOR and NOT steps to the integer fields of a
 * CipherState and updates them in place. The object is handed over at construction, and every call
 * to apply reads and rewrites its fields. A call's result therefore depends on whatever earlier
 * calls, or other holders of the same object, left there. Inside apply, a few fields are updated
 * by XOR-ing in a freshly built term, and each new value then masks a long run of derived terms;
 * scratch fields are reused many times. Because an assignment may overwrite a value that later
 * steps read, the statement order is fixed. There are no shifts or arithmetic, so every bit
 * position of every field is computed independently of its neighbours.
 */
package unnamed;

/**
 * An instance holds nothing but the state reference. Two instances built over one CipherState act
 * on the same fields, so interleaved calls see each other's writes.
 */
final class BitsliceRound implements RoundFunction {
    /**
     * Assigned only by the constructor in this class. Every step of apply dereferences it, so a
     * null value makes the first step throw NullPointerException.
     */
    private CipherState state;

    /**
     * Keeps the reference rather than a copy. Changes made by apply are visible to every other
     * holder of c, and values they set before a call feed into it.
     */
    BitsliceRound(CipherState c) {
        this.state = c;
    }

    /**
     * Runs one straight-line pass with no loops or branches, so the same steps execute for every
     * input. Fields fall into three groups. N, al, ci and p are only read, as masks or partners.
     * Fields such as F, Q, M, h, ad, aj, D, w, x, G, Y, ac, bn, o, ay, y, bl, E, O and A are
     * updated by XOR-ing a new term into their old contents. Scratch fields such as bK, cx or aY
     * are overwritten many times.
     */
    @Override
    public final void apply(byte[] src, byte[] dst) {
        // Worked case on four-bit values: aD=1100 and aF=1010 give aF=0110; with ci=1111 the next
        // step gives 1111 AND 1001 = 1001. The pair yields ci AND NOT (aD XOR aF), and bK is then
        // XORed in before the result is folded into F.
        this.state.aF = this.state.aD ^ this.state.aF;
        this.state.aF = this.state.ci & (~this.state.aF);
        this.state.aF = this.state.bK ^ this.state.aF;
        // F keeps its old contents combined with the new term by XOR. From here on F masks a long
        // run of derived values, so the four steps before it must finish first.
        this.state.F = this.state.aF ^ this.state.F;
        // aF and bK become scratch here, because their earlier contents have already been
        // consumed. aF holds p OR F until it absorbs cw much later. aD switches to F AND al, which
        // the next step narrows by N into s.
        this.state.aF = this.state.p | this.state.F;
        this.state.bK = this.state.al | this.state.F;
        this.state.aD = this.state.F & this.state.al;
        this.state.s = this.state.N & this.state.aD;
        // bZ holds al XOR F, and the next steps split it by N. bX gets bK XOR (N AND NOT bZ). The
        // AND-then-XOR pair leaves W equal to bZ AND NOT N. Example: bZ=0110 and N=0011 give N AND
        // bZ = 0010, and 0110 XOR 0010 = 0100, which equals 0110 AND 1100.
        this.state.bZ = this.state.al ^ this.state.F;
        this.state.bX = this.state.N & (~this.state.bZ);
        this.state.bX = this.state.bK ^ this.state.bX;
        this.state.W = this.state.N & this.state.bZ;
        this.state.W = this.state.bZ ^ this.state.W;
        this.state.ce = this.state.N & (~this.state.bZ);
        this.state.aR = this.state.bZ ^ this.state.N;
        // cw reads bK while it still holds al OR F. bK is overwritten only afterwards with (N AND
        // F) XOR (F AND al), so swapping these steps would change cw.
        this.state.ag = this.state.N & (~this.state.F);
        this.state.cw = this.state.N & this.state.F;
        this.state.cw = this.state.bK ^ this.state.cw;
        this.state.bK = this.state.N & this.state.F;
        this.state.bK = this.state.aD ^ this.state.bK;
        // aD is reloaded with F AND p only after s has read the earlier aD, F AND al. The new
        // value is next read when h is masked by its complement.
        this.state.aD = this.state.F & this.state.p;
        // cx = al AND NOT F, so cz = cx OR F works out to al OR F. cA and bR read this cz before
        // it is narrowed by N and XORed with bZ, and cx is later replaced by N AND NOT cx. bR here
        // takes its entry value XORed with cz.
        this.state.cx = this.state.al & (~this.state.F);
        this.state.cy = this.state.N & (~this.state.cx);
        this.state.cz = this.state.cx | this.state.F;
        this.state.cA = this.state.N & this.state.cz;
        this.state.cA = this.state.cx ^ this.state.cA;
        this.state.bR = this.state.cz ^ this.state.bR;
        this.state.cz = this.state.N & this.state.cz;
        this.state.cz = this.state.bZ ^ this.state.cz;
        this.state.cx = this.state.N & (~this.state.cx);
        // bZ is reused for al XOR (N AND F). Its old value, al XOR F, was last needed just above
        // to form cz, and aR already captured it as bZ XOR N.
        this.state.bZ = this.state.N & this.state.F;
        this.state.bZ = this.state.al ^ this.state.bZ;
        this.state.cB = this.state.N & (~this.state.F);
        // cC = F AND NOT al, so cD = F AND NOT cC reduces to F AND al. With F=1100 and al=1010,
        // cC=0100 and cD=1100 AND 1011 = 1000, which is 1100 AND 1010. cD is folded into cy and aH
        // before it is reused for the N-based terms of cC.
        this.state.cC = this.state.F & (~this.state.al);
        this.state.cD = this.state.F & (~this.state.cC);
        this.state.cy = this.state.cD ^ this.state.cy;
        this.state.aH = this.state.cD ^ this.state.aH;
        this.state.cD = this.state.N & (~this.state.cC);
        this.state.cD = this.state.cC ^ this.state.cD;
        this.state.cB = this.state.cC ^ this.state.cB;
        this.state.cE = this.state.N & (~this.state.cC);
        this.state.cE = this.state.F ^ this.state.cE;
        this.state.cF = this.state.cC ^ this.state.N;
        // bP is XOR-updated with y and drives a chain through bT, ak, O and co. That chain
        // produces a term folded into bd, and bd is then folded into L. None of these steps reads
        // F, so only their position relative to the later reads of bP, bd and L matters.
        this.state.bP = this.state.y ^ this.state.bP;
        this.state.cG = this.state.bP & this.state.bT;
        this.state.cG = this.state.ak ^ this.state.cG;
        this.state.cG = this.state.O & (~this.state.cG);
        this.state.cG = this.state.co ^ this.state.cG;
        this.state.bd = this.state.cG ^ this.state.bd;
        this.state.L = this.state.bd ^ this.state.L;
        // bq combines the new bP with O, az and G. G here is its entry value, because G is
        // rewritten much further down. z and aZ are XOR-updated in turn, and their sum reaches aL,
        // which this method never reassigns.
        this.state.bq = this.state.bP ^ this.state.bq;
        this.state.bq = this.state.O & (~this.state.bq);
        this.state.bq = this.state.az ^ this.state.bq;
        this.state.bq = this.state.bq & (~this.state.G);
        this.state.z = this.state.bP ^ this.state.z;
        this.state.aZ = this.state.z ^ this.state.aZ;
        this.state.bq = this.state.aZ ^ this.state.bq;
        this.state.aL = this.state.bq ^ this.state.aL;
        // a loses every bit that is set in bz. bz keeps its entry value until its single XOR
        // update further down. This masked a is read twice more, by t and by at, before a itself
        // is overwritten.
        this.state.a = this.state.a & (~this.state.bz);
        this.state.cn = this.state.a ^ this.state.cn;
        this.state.bf = this.state.cn ^ this.state.bf;
        this.state.bf = this.state.ax & (~this.state.bf);
        this.state.bf = this.state.q ^ this.state.bf;
        // Q is XOR-updated with a term built from a, cn, bf, ax and q, and becomes the mask for
        // the block that follows. bf is then reused as bW XOR Q and consumed by ck.
        this.state.Q = this.state.bf ^ this.state.Q;
        this.state.bf = this.state.bW ^ this.state.Q;
        this.state.aC = this.state.Q & (~this.state.aC);
        this.state.bL = this.state.Q & this.state.bL;
        this.state.bL = this.state.bV ^ this.state.bL;
        this.state.bL = this.state.A & (~this.state.bL);
        // In each pair the field is masked by Q and then XORed with a partner, which is read
        // before its own reload. For example, bV takes n while n still holds its entry value. n
        // becomes ah XOR (Q AND Y) only after that read.
        this.state.bV = this.state.Q & (~this.state.I);
        this.state.bV = this.state.n ^ this.state.bV;
        this.state.bV = this.state.A & this.state.bV;
        this.state.n = this.state.Q & this.state.Y;
        this.state.n = this.state.ah ^ this.state.n;
        this.state.bO = this.state.Q & this.state.bO;
        this.state.bO = this.state.A & this.state.bO;
        this.state.bO = this.state.aC ^ this.state.bO;
        this.state.bO = this.state.bu | this.state.bO;
        this.state.aA = this.state.Q & this.state.aA;
        this.state.aA = this.state.bI ^ this.state.aA;
        // B becomes A AND NOT (Q AND B). With Q=1111, B=0101 and A=0111, the first step leaves
        // 0101 and the second gives 0111 AND 1010 = 0010. B is later XORed with d and folded into
        // bO, which then updates v.
        this.state.B = this.state.Q & this.state.B;
        this.state.B = this.state.A & (~this.state.B);
        this.state.cj = this.state.Q & (~this.state.cj);
        this.state.cj = this.state.bW ^ this.state.cj;
        this.state.cj = this.state.A & (~this.state.cj);
        this.state.cj = this.state.aA ^ this.state.cj;
        this.state.cj = this.state.bu | this.state.cj;
        // aa and bL combine into cj, which updates h by XOR. h is then split against L into the
        // partial terms cj, bL, aa, bH and aA, which the aj and D stages read further down.
        this.state.aa = this.state.Q & (~this.state.aa);
        this.state.aa = this.state.bH ^ this.state.aa;
        this.state.bL = this.state.aa ^ this.state.bL;
        this.state.cj = this.state.bL ^ this.state.cj;
        this.state.h = this.state.cj ^ this.state.h;
        // aD still holds F AND p, so masking h by its complement keeps the bits of h where F AND p
        // is clear. aD is next read when aF is XORed into it.
        this.state.aD = this.state.h & (~this.state.aD);
        // For h=1100 and L=1010 these give cj=0100, bL=1110, aa=0100, bH=1000 and aA=0010. aa
        // always equals cj, since (L OR h) AND NOT L is h AND NOT L.
        this.state.cj = this.state.h & (~this.state.L);
        this.state.bL = this.state.L | this.state.h;
        this.state.aa = this.state.bL & (~this.state.L);
        this.state.bH = this.state.h & this.state.L;
        this.state.aA = this.state.L & (~this.state.h);
        // bV, built from Q, A and n, is ORed with bu, XORed with bg and folded into V. V then
        // masks aH, which was updated from cD = F AND al earlier.
        this.state.aB = this.state.Q & this.state.aB;
        this.state.aB = this.state.bc ^ this.state.aB;
        this.state.bV = this.state.aB ^ this.state.bV;
        this.state.bV = this.state.bu | this.state.bV;
        this.state.bg = this.state.Q & (~this.state.bg);
        this.state.bg = this.state.bm ^ this.state.bg;
        this.state.bg = this.state.A & this.state.bg;
        this.state.bg = this.state.n ^ this.state.bg;
        this.state.bV = this.state.bg ^ this.state.bV;
        this.state.V = this.state.bV ^ this.state.V;
        this.state.aH = this.state.V & (~this.state.aH);
        // ck, bM and av are formed from Q and A in the same style and summed into cf. av is then
        // reloaded as cf OR bE and kept until bR is XORed into it much later.
        this.state.ck = this.state.Q & this.state.ck;
        this.state.ck = this.state.J ^ this.state.ck;
        this.state.ck = this.state.A & this.state.ck;
        this.state.ck = this.state.bf ^ this.state.ck;
        this.state.bM = this.state.Q & (~this.state.bM);
        this.state.bM = this.state.bo ^ this.state.bM;
        this.state.av = this.state.Q & (~this.state.av);
        this.state.av = this.state.ar ^ this.state.av;
        this.state.av = this.state.A & (~this.state.av);
        this.state.av = this.state.bM ^ this.state.av;
        this.state.av = this.state.av & (~this.state.bu);
        this.state.av = this.state.ck ^ this.state.av;
        this.state.cf = this.state.av ^ this.state.cf;
        this.state.av = this.state.cf | this.state.bE;
        // d keeps only bits where Q is clear before being combined with bI. bI still holds its
        // entry value here, because it is first reassigned further down. The result flows through
        // B and bO into v.
        this.state.d = this.state.d & (~this.state.Q);
        this.state.d = this.state.bI ^ this.state.d;
        this.state.B = this.state.d ^ this.state.B;
        this.state.bO = this.state.B ^ this.state.bO;
        this.state.v = this.state.bO ^ this.state.v;
        // t is narrowed by the masked a and by bn, XORed with bB and folded into by and then M. M
        // is the next pivot: the large block that follows masks many fields by M, by NOT M or by M
        // AND NOT E.
        this.state.t = this.state.t & (~this.state.a);
        this.state.t = this.state.bn & (~this.state.t);
        this.state.t = this.state.bB ^ this.state.t;
        this.state.by = this.state.t ^ this.state.by;
        this.state.M = this.state.by ^ this.state.M;
        // The old by has already been folded into M, so it is free for reuse as scratch. Moving
        // these steps above the M update would change M.
        this.state.by = this.state.M & (~this.state.ao);
        this.state.by = this.state.R ^ this.state.by;
        this.state.t = this.state.by & (~this.state.ac);
        this.state.by = this.state.ac | this.state.by;
        // bB is reused as cb XOR M, since it was last read as an input to t. bO and bh derive from
        // it, and B starts a separate term, bv XOR M, narrowed by ac.
        this.state.bB = this.state.cb ^ this.state.M;
        this.state.bO = this.state.bB & (~this.state.ac);
        this.state.bh = this.state.bB ^ this.state.bh;
        this.state.B = this.state.bv ^ this.state.M;
        this.state.B = this.state.B & (~this.state.ac);
        // M AND ci and M AND NOT ci recur below for aK, ba, d and bB. Each copy sits in a
        // different scratch field because each is XORed with a different partner straight after
        // (R, cb, bJ or bv).
        this.state.d = this.state.M & this.state.ci;
        this.state.d = this.state.R ^ this.state.d;
        // aK, bN, aM and r use the form field OR M followed by a XOR. They read the entry values
        // of aK, bN, aM and r, as none of these has been reassigned yet in this call. bC is only
        // ever read in this method.
        this.state.aK = this.state.aK | this.state.M;
        this.state.aK = this.state.r ^ this.state.aK;
        this.state.bN = this.state.M | this.state.bN;
        this.state.bN = this.state.ba ^ this.state.bN;
        this.state.bN = this.state.bC | this.state.bN;
        // ba = af XOR M reads af's entry value, which is read again later as af OR M. aW folds ba
        // in, and ba is immediately replaced by cb XOR (M AND NOT ci).
        this.state.ba = this.state.af ^ this.state.M;
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.ba = this.state.M & (~this.state.ci);
        this.state.ba = this.state.cb ^ this.state.ba;
        this.state.aM = this.state.aM | this.state.M;
        this.state.aM = this.state.aS ^ this.state.aM;
        this.state.r = this.state.aq | this.state.M;
        this.state.r = this.state.bC | this.state.r;
        // bI takes M AND R and is read much later, when af is rebuilt. ck receives the same value
        // narrowed by NOT ac.
        this.state.bI = this.state.M & this.state.R;
        this.state.ck = this.state.bI & (~this.state.ac);
        // (M AND E) XOR E equals E AND NOT M. For M=0110 and E=0011 this is 0010 XOR 0011 = 0001,
        // which matches 0011 AND 1001. The result is XORed into bO, which currently holds bB AND
        // NOT ac.
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.E ^ this.state.bM;
        this.state.bO = this.state.bM ^ this.state.bO;
        // bM is reloaded several times in a row, each time as a new combination of M with aN, bD
        // or E. Each value is consumed, by t, by bi, or through d into aN, before the next reload.
        this.state.bM = this.state.M & (~this.state.aN);
        this.state.bM = this.state.R ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        this.state.t = this.state.ay | this.state.t;
        this.state.bQ = this.state.M & this.state.bQ;
        this.state.bQ = this.state.bw ^ this.state.bQ;
        // bD and aO feed a term that is narrowed by bC, mixed with bj, masked by ae and XORed with
        // aW to update bi. ae is still its entry value here, because it is first reassigned much
        // further down.
        this.state.bM = this.state.bD & (~this.state.M);
        this.state.bM = this.state.aO ^ this.state.bM;
        this.state.bM = this.state.bM & (~this.state.bC);
        this.state.bM = this.state.bj ^ this.state.bM;
        this.state.bM = this.state.ae & (~this.state.bM);
        this.state.bM = this.state.aW ^ this.state.bM;
        this.state.bi = this.state.bM ^ this.state.bi;
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.bM & (~this.state.ac);
        // aW has just been folded into bi, so it is reused to build a term from M, E, R, ac, ba
        // and d, which ay and U then narrow. This aW stays untouched until it is summed with t
        // just before j is updated.
        this.state.aW = this.state.M & (~this.state.E);
        this.state.aW = this.state.R ^ this.state.aW;
        this.state.aW = this.state.aW & (~this.state.ac);
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.aW = this.state.aW & (~this.state.ay);
        this.state.aW = this.state.d ^ this.state.aW;
        this.state.aW = this.state.U | this.state.aW;
        // d holds M AND bw and is XORed into r, which at that point is bC OR aq OR M. ae then
        // masks r. d is reloaded as bJ XOR (M AND NOT ci) and goes into ba and bM, and it is read
        // once more when bv is rebuilt.
        this.state.d = this.state.M & this.state.bw;
        this.state.r = this.state.d ^ this.state.r;
        this.state.r = this.state.ae & this.state.r;
        this.state.d = this.state.M & (~this.state.ci);
        this.state.d = this.state.bJ ^ this.state.d;
        this.state.ba = this.state.ac | this.state.d;
        this.state.bM = this.state.d ^ this.state.bM;
        // bU is built from its entry value, aJ and bC, and then XORed with aK. aK still holds r
        // XOR (aK OR M) here, and it is reloaded immediately after as bJ XOR (M AND ci).
        this.state.bU = this.state.bU | this.state.M;
        this.state.bU = this.state.aJ ^ this.state.bU;
        this.state.bU = this.state.bU & (~this.state.bC);
        this.state.bU = this.state.aK ^ this.state.bU;
        this.state.aK = this.state.M & this.state.ci;
        this.state.aK = this.state.bJ ^ this.state.aK;
        // B, formed earlier as (bv XOR M) AND NOT ac, now absorbs aK, ay, bO and U. bO at this
        // point is (E AND NOT M) XOR (bB AND NOT ac), and right after it is overwritten with bJ
        // XOR (M AND cb).
        this.state.B = this.state.aK ^ this.state.B;
        this.state.B = this.state.ay | this.state.B;
        this.state.B = this.state.bO ^ this.state.B;
        this.state.B = this.state.B | this.state.U;
        this.state.bO = this.state.M & this.state.cb;
        this.state.bO = this.state.bJ ^ this.state.bO;
        // an is updated from its entry value and as, and feeds bN. It is then reloaded as cb XOR
        // (M AND NOT bJ), which feeds bS and ck. That second value is still live when aN reads it
        // a few steps down.
        this.state.an = this.state.M & this.state.an;
        this.state.an = this.state.as ^ this.state.an;
        this.state.bN = this.state.an ^ this.state.bN;
        this.state.an = this.state.M & (~this.state.bJ);
        this.state.an = this.state.cb ^ this.state.an;
        this.state.bS = this.state.an ^ this.state.bS;
        this.state.ck = this.state.an ^ this.state.ck;
        this.state.ck = this.state.ck & (~this.state.ay);
        // The af chain is (af OR M) XOR as, then OR bC, XOR aM, AND ae and XOR bN, and the result
        // updates Z. af is then reused for aN XOR (M AND E). aN reads that value before af is
        // widened by ac.
        this.state.af = this.state.af | this.state.M;
        this.state.af = this.state.as ^ this.state.af;
        this.state.af = this.state.bC | this.state.af;
        this.state.af = this.state.aM ^ this.state.af;
        this.state.af = this.state.ae & this.state.af;
        this.state.af = this.state.bN ^ this.state.af;
        this.state.Z = this.state.af ^ this.state.Z;
        this.state.af = this.state.M & this.state.E;
        this.state.af = this.state.aN ^ this.state.af;
        // aN and af end as two separate sums. aN collects ac AND NOT af, an, ay, bM and U. af
        // collects ac OR af, bI, ay, bS and NOT U. af waits until ck is added just before bz is
        // updated, and aN waits until bv is added before br.
        this.state.aN = this.state.ac & (~this.state.af);
        this.state.aN = this.state.an ^ this.state.aN;
        this.state.aN = this.state.aN & (~this.state.ay);
        this.state.aN = this.state.bM ^ this.state.aN;
        this.state.aN = this.state.U | this.state.aN;
        this.state.af = this.state.ac | this.state.af;
        this.state.af = this.state.bI ^ this.state.af;
        this.state.af = this.state.ay | this.state.af;
        this.state.af = this.state.bS ^ this.state.af;
        this.state.af = this.state.af & (~this.state.U);
        // bS is reused as bO XOR (ac OR (M AND NOT ao)). ao is still its entry value here and is
        // replaced only further down. Adding bS to t, and t to aW, gives the term that updates j.
        this.state.bS = this.state.M & (~this.state.ao);
        this.state.bS = this.state.ac | this.state.bS;
        this.state.bS = this.state.bO ^ this.state.bS;
        this.state.t = this.state.bS ^ this.state.t;
        this.state.aW = this.state.t ^ this.state.aW;
        this.state.j = this.state.aW ^ this.state.j;
        // With j updated, aW, t, bS, bO, bI and bM are rebuilt from j, bE and al. bS and bI both
        // equal bE AND NOT j: for bE=1010 and j=0110 that is 1000. bM = (bE AND j) XOR j equals j
        // AND NOT bE, which here is 0100.
        this.state.aW = this.state.j ^ this.state.bE;
        this.state.t = this.state.aW & (~this.state.al);
        this.state.bS = this.state.bE & (~this.state.j);
        this.state.bO = this.state.bS & this.state.al;
        this.state.bI = this.state.bE & (~this.state.j);
        this.state.bM = this.state.bE & this.state.j;
        this.state.bM = this.state.j ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        // t keeps only the bits where aL is set and bM XOR (aW AND NOT al) is clear. It is not
        // touched again until aY is added to it just before E is updated.
        this.state.t = this.state.aL & (~this.state.t);
        // The bD chain builds the term that updates ad. It reads bD's entry value, then bw, bC, bQ
        // (set above from M and bw), ae and bU, in that order. ad then masks the values prepared
        // from F, N and al at the start of the method.
        this.state.bD = this.state.M & (~this.state.bD);
        this.state.bD = this.state.bw ^ this.state.bD;
        this.state.bD = this.state.bC | this.state.bD;
        this.state.bD = this.state.bQ ^ this.state.bD;
        this.state.bD = this.state.ae & (~this.state.bD);
        this.state.bD = this.state.bU ^ this.state.bD;
        this.state.ad = this.state.bD ^ this.state.ad;
        // bK still holds (N AND F) XOR (F AND al) from the start. Here it is masked by ad, XORed
        // with bX and cut by V. Each F-derived value in this block follows the same pattern: pair
        // with ad, then narrow by V or aL.
        this.state.bK = this.state.bK & this.state.ad;
        this.state.bK = this.state.bX ^ this.state.bK;
        this.state.bK = this.state.V & (~this.state.bK);
        this.state.cx = this.state.ad | this.state.cx;
        this.state.cx = this.state.bX ^ this.state.cx;
        // aH, built earlier from cD and the V mask, now absorbs cx. bK then adds the cy and ce
        // term, is cut by aL and XORed with aH to update aI.
        this.state.aH = this.state.cx ^ this.state.aH;
        this.state.ag = this.state.ag & (~this.state.ad);
        this.state.ag = this.state.bR ^ this.state.ag;
        this.state.ag = this.state.V & this.state.ag;
        this.state.cx = this.state.cy & this.state.ad;
        this.state.cx = this.state.ce ^ this.state.cx;
        this.state.bK = this.state.cx ^ this.state.bK;
        this.state.bK = this.state.aL & (~this.state.bK);
        this.state.bK = this.state.aH ^ this.state.bK;
        this.state.aI = this.state.bK ^ this.state.aI;
        // bK is reused right after aI is updated, as al XOR (ad AND bR). bR holds cz XOR bR from
        // the start, taken when cz was al OR F.
        this.state.bK = this.state.ad & this.state.bR;
        this.state.bK = this.state.al ^ this.state.bK;
        this.state.cF = this.state.ad & (~this.state.cF);
        this.state.cF = this.state.i ^ this.state.cF;
        this.state.cF = this.state.V & (~this.state.cF);
        // cC still holds F AND NOT al from the start. It is masked by ad, mixed with cA, cut under
        // V and XORed with bK, and becomes one of the two halves that update k.
        this.state.cC = this.state.cC & this.state.ad;
        this.state.cC = this.state.cA ^ this.state.cC;
        this.state.cC = this.state.V & (~this.state.cC);
        this.state.cC = this.state.bK ^ this.state.cC;
        this.state.bK = this.state.cB & this.state.ad;
        this.state.bK = this.state.cD ^ this.state.bK;
        this.state.bK = this.state.V & this.state.bK;
        // cD and cA are rebuilt from ad, al, aR and bZ. aR is still N XOR al XOR F from the start.
        // The new cA is read once, as the last term before cF is finished.
        this.state.cD = this.state.ad | this.state.al;
        this.state.cD = this.state.aR ^ this.state.cD;
        this.state.cA = this.state.ad & (~this.state.aR);
        this.state.cA = this.state.bZ ^ this.state.cA;
        this.state.cA = this.state.V & this.state.cA;
        this.state.cA = this.state.cD ^ this.state.cA;
        // ad masks cE and cy in opposite senses: cE loses the ad bits, while cy becomes ad AND NOT
        // cy. cy XOR al goes into cF, which is then cut by aL and XORed with cA and with ae's
        // entry value.
        this.state.cE = this.state.cE & (~this.state.ad);
        this.state.cE = this.state.bR ^ this.state.cE;
        this.state.cy = this.state.ad & (~this.state.cy);
        this.state.cy = this.state.al ^ this.state.cy;
        this.state.cF = this.state.cy ^ this.state.cF;
        this.state.cF = this.state.aL & (~this.state.cF);
        this.state.cF = this.state.cA ^ this.state.cF;
        this.state.cF = this.state.cF ^ this.state.ae;
        // cw and s are the last F-derived values to meet ad. s started as N AND F AND al. It keeps
        // only the ad bits, takes W, and with bK forms the term that updates k.
        this.state.cw = this.state.ad & (~this.state.cw);
        this.state.cw = this.state.aR ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        this.state.s = this.state.s & this.state.ad;
        this.state.s = this.state.W ^ this.state.s;
        this.state.bK = this.state.s ^ this.state.bK;
        this.state.bK = this.state.aL & (~this.state.bK);
        this.state.bK = this.state.cC ^ this.state.bK;
        this.state.k = this.state.bK ^ this.state.k;
        // cB, which holds cC XOR (N AND NOT F), is narrowed by ad and mixed with cz, cut by V, and
        // then combined with cE, aL and ag before it updates bu. Every earlier read of bu saw its
        // entry value.
        this.state.cB = this.state.cB & this.state.ad;
        this.state.cB = this.state.cz ^ this.state.cB;
        this.state.cB = this.state.V & (~this.state.cB);
        this.state.cB = this.state.cE ^ this.state.cB;
        this.state.cB = this.state.aL & this.state.cB;
        this.state.cB = this.state.ag ^ this.state.cB;
        this.state.bu = this.state.cB ^ this.state.bu;
        // aS and aq read their entry values here, in M AND NOT aS and in aq XOR aS. bB is reused
        // once more as bv XOR (M AND NOT ci) and feeds ba, ck and af, whose sum updates bz.
        this.state.aS = this.state.M & (~this.state.aS);
        this.state.aS = this.state.aq ^ this.state.aS;
        this.state.aS = this.state.aS & (~this.state.bC);
        this.state.aq = this.state.M & (~this.state.E);
        this.state.aq = this.state.bJ ^ this.state.aq;
        this.state.aq = this.state.aq & this.state.ac;
        this.state.aq = this.state.bB ^ this.state.aq;
        this.state.bB = this.state.M & (~this.state.ci);
        this.state.bB = this.state.bv ^ this.state.bB;
        this.state.ba = this.state.bB ^ this.state.ba;
        this.state.ck = this.state.ba ^ this.state.ck;
        this.state.af = this.state.ck ^ this.state.af;
        // bz changes only at this step. Every earlier mask by bz used its entry value, and every
        // later one, in the bn block, sees the updated value.
        this.state.bz = this.state.af ^ this.state.bz;
        // bv reads its own entry value here, since all earlier steps only read it. After E, ac, d,
        // ay and aq it joins aN and updates br. br then yields aN = br OR H and bv = bY AND NOT
        // br.
        this.state.bv = this.state.M & this.state.bv;
        this.state.bv = this.state.E ^ this.state.bv;
        this.state.bv = this.state.ac | this.state.bv;
        this.state.bv = this.state.d ^ this.state.bv;
        this.state.bv = this.state.bv & (~this.state.ay);
        this.state.bv = this.state.aq ^ this.state.bv;
        this.state.aN = this.state.bv ^ this.state.aN;
        this.state.br = this.state.aN ^ this.state.br;
        this.state.aN = this.state.br | this.state.H;
        this.state.bv = this.state.bY & (~this.state.br);
        // ao's entry value has already been read into bS. Only now is it replaced by bx XOR (M AND
        // NOT ao). by collects ao, ay and bh, is XORed into B, and B updates aj.
        this.state.ao = this.state.M & (~this.state.ao);
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.by = this.state.ao ^ this.state.by;
        this.state.by = this.state.ay | this.state.by;
        this.state.by = this.state.bh ^ this.state.by;
        this.state.B = this.state.by ^ this.state.B;
        this.state.aj = this.state.B ^ this.state.aj;
        // aj is combined with h, L and the h/L partial terms to produce the inputs of the D stage.
        // Several of them, such as by, ao, W and cD, all start as aj AND h and are then XORed with
        // different partners, so they cannot be merged into one field.
        this.state.B = this.state.aj & (~this.state.h);
        this.state.by = this.state.aj & this.state.h;
        this.state.by = this.state.L ^ this.state.by;
        this.state.bh = this.state.aj & this.state.bH;
        this.state.ao = this.state.aj & this.state.h;
        this.state.ao = this.state.bL ^ this.state.ao;
        this.state.bx = this.state.F & (~this.state.aj);
        this.state.aq = this.state.aj & (~this.state.p);
        this.state.d = this.state.aj & this.state.aA;
        this.state.d = this.state.bH ^ this.state.d;
        this.state.af = this.state.aj & (~this.state.h);
        this.state.af = this.state.bH ^ this.state.af;
        this.state.ck = this.state.aj & (~this.state.L);
        this.state.ck = this.state.bL ^ this.state.ck;
        this.state.ba = this.state.aa ^ this.state.aj;
        // bB = aj OR F, bJ = bB AND NOT F (which is aj AND NOT F), cE = aj AND F, and cz = F AND
        // NOT cE (which is F AND NOT aj). With aj=1100 and F=1010: bB=1110, bJ=0100, cE=1000,
        // cz=0010. These stay live until x is combined with them.
        this.state.bB = this.state.aj | this.state.F;
        this.state.bJ = this.state.bB & (~this.state.F);
        this.state.cB = this.state.p | this.state.bB;
        this.state.ag = this.state.bB & (~this.state.p);
        this.state.cE = this.state.aj & this.state.F;
        this.state.cz = this.state.F & (~this.state.cE);
        this.state.bK = this.state.cz & (~this.state.p);
        this.state.cC = this.state.p | this.state.cz;
        this.state.s = this.state.bL ^ this.state.aj;
        this.state.W = this.state.aj & this.state.h;
        this.state.cw = this.state.aj ^ this.state.F;
        this.state.aR = this.state.aj & (~this.state.bH);
        this.state.aR = this.state.h ^ this.state.aR;
        this.state.aa = this.state.aj & (~this.state.aa);
        this.state.aa = this.state.L ^ this.state.aa;
        this.state.cA = this.state.aj & this.state.aA;
        this.state.cA = this.state.h ^ this.state.cA;
        this.state.cy = this.state.aj & (~this.state.F);
        this.state.cy = this.state.cy & (~this.state.p);
        this.state.bR = this.state.aj & this.state.cj;
        this.state.bR = this.state.bH ^ this.state.bR;
        this.state.cD = this.state.aj & this.state.h;
        this.state.cD = this.state.bH ^ this.state.cD;
        // bH was last read as h AND L and is now reused for bj XOR (M AND NOT E). The chain
        // through aS and r then updates D, which becomes the next mask.
        this.state.bH = this.state.M & (~this.state.E);
        this.state.bH = this.state.bj ^ this.state.bH;
        this.state.aS = this.state.bH ^ this.state.aS;
        this.state.r = this.state.aS ^ this.state.r;
        this.state.D = this.state.r ^ this.state.D;
        // Each pair here takes an aj-derived value, masks it by D, XORs in a partner and usually
        // drops the ab bits. T then narrows some of the sums. The results fold into c, cd and e
        // across this block.
        this.state.r = this.state.D & (~this.state.h);
        this.state.r = this.state.by ^ this.state.r;
        this.state.cA = this.state.cA & (~this.state.D);
        this.state.cA = this.state.s ^ this.state.cA;
        this.state.s = this.state.bh & (~this.state.D);
        this.state.s = this.state.L ^ this.state.s;
        // s is (L XOR (bh AND NOT D)) AND NOT ab, where bh holds aj AND h AND L.
        this.state.s = this.state.s & (~this.state.ab);
        this.state.bR = this.state.bR & (~this.state.D);
        this.state.bR = this.state.W ^ this.state.bR;
        this.state.bL = this.state.bL | this.state.D;
        this.state.bL = this.state.ao ^ this.state.bL;
        this.state.bL = this.state.bL & (~this.state.ab);
        this.state.ao = this.state.cD & (~this.state.D);
        this.state.ao = this.state.aA ^ this.state.ao;
        this.state.ao = this.state.ao & (~this.state.ab);
        this.state.aA = this.state.cj & (~this.state.D);
        this.state.aA = this.state.cD ^ this.state.aA;
        this.state.aA = this.state.aA & (~this.state.ab);
        this.state.aA = this.state.bR ^ this.state.aA;
        // aA is used twice as scratch. Its first value, cut by T, is summed with ck to update c.
        // It is then rebuilt from D AND B, cut by T again, and kept for the w update.
        this.state.aA = this.state.T & (~this.state.aA);
        this.state.bR = this.state.D & (~this.state.h);
        this.state.bR = this.state.cj ^ this.state.bR;
        this.state.cj = this.state.d & (~this.state.D);
        this.state.cj = this.state.aa ^ this.state.cj;
        this.state.ao = this.state.cj ^ this.state.ao;
        this.state.ao = this.state.T & (~this.state.ao);
        this.state.cj = this.state.v & (~this.state.D);
        this.state.aa = this.state.D | this.state.ba;
        this.state.aa = this.state.aa & (~this.state.ab);
        this.state.ck = this.state.ck | this.state.D;
        this.state.ck = this.state.af ^ this.state.ck;
        this.state.ck = this.state.ab | this.state.ck;
        this.state.ck = this.state.r ^ this.state.ck;
        this.state.aA = this.state.ck ^ this.state.aA;
        this.state.c = this.state.aA ^ this.state.c;
        // B still holds aj AND NOT h from the aj block. D AND B is used here and again when B is
        // rebuilt with d, ab and cA just before w is updated.
        this.state.aA = this.state.D & this.state.B;
        this.state.aA = this.state.aA & (~this.state.ab);
        this.state.aA = this.state.bR ^ this.state.aA;
        this.state.aA = this.state.T & (~this.state.aA);
        this.state.bR = this.state.aR & (~this.state.D);
        this.state.bR = this.state.by ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.cd = this.state.ao ^ this.state.cd;
        // bh is aR XOR (D AND NOT bh), with bh still aj AND h AND L. Its sum with s, together with
        // bL and ba narrowed by T, updates e.
        this.state.bh = this.state.D & (~this.state.bh);
        this.state.bh = this.state.aR ^ this.state.bh;
        this.state.s = this.state.bh ^ this.state.s;
        this.state.ba = this.state.D & (~this.state.ba);
        this.state.ba = this.state.by ^ this.state.ba;
        this.state.bL = this.state.ba ^ this.state.bL;
        this.state.bL = this.state.T & (~this.state.bL);
        this.state.bL = this.state.s ^ this.state.bL;
        this.state.e = this.state.bL ^ this.state.e;
        this.state.B = this.state.D & this.state.B;
        this.state.B = this.state.d ^ this.state.B;
        this.state.B = this.state.ab | this.state.B;
        this.state.B = this.state.cA ^ this.state.B;
        this.state.aA = this.state.B ^ this.state.aA;
        this.state.w = this.state.aA ^ this.state.w;
        // With w updated, the two-input combinations of cF and w are prepared: aA = cF OR w, B =
        // cF XOR w, cA = cF AND NOT w, d = cA OR w (equal to cF OR w), bL = w AND NOT cF, s = w
        // AND NOT bL (equal to w AND cF), and ba = w AND cF. For cF=1100 and w=1010 they are 1110,
        // 0110, 0100, 1110, 0010, 1000 and 1000.
        this.state.aA = this.state.cF | this.state.w;
        this.state.B = this.state.cF ^ this.state.w;
        this.state.cA = this.state.cF & (~this.state.w);
        this.state.d = this.state.cA | this.state.w;
        this.state.bL = this.state.w & (~this.state.cF);
        this.state.s = this.state.w & (~this.state.bL);
        this.state.ba = this.state.w & this.state.cF;
        // at is XOR-updated with the masked a. Through bk, bn, aQ and aY the chain then updates S.
        // In the block that follows, S and bC act as the two selectors, bs and ae as further
        // masks, and K or be as OR terms.
        this.state.at = this.state.a ^ this.state.at;
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bn & (~this.state.bk);
        this.state.bk = this.state.aQ ^ this.state.bk;
        this.state.aY = this.state.bk ^ this.state.aY;
        this.state.S = this.state.aY ^ this.state.S;
        // bk and the next step both read aY as S AND NOT bC before it is overwritten, so both get
        // S AND NOT bC AND NOT bs. aQ = bC OR S, and at = (bs OR aQ) XOR aQ reduces to bs AND NOT
        // aQ. With bC=0011, S=0101 and bs=1001: aY=0100, aQ=0111, at=1000.
        this.state.aY = this.state.S & (~this.state.bC);
        this.state.bk = this.state.aY & (~this.state.bs);
        this.state.aY = this.state.aY & (~this.state.bs);
        this.state.aQ = this.state.bC | this.state.S;
        this.state.at = this.state.bs | this.state.aQ;
        this.state.at = this.state.aQ ^ this.state.at;
        this.state.aE = this.state.at ^ this.state.aE;
        this.state.aE = this.state.K | this.state.aE;
        // at is reloaded as bs OR (aQ AND NOT bC), which is bs OR (S AND NOT bC). It is kept until
        // ao is XORed into it a few steps down.
        this.state.at = this.state.aQ & (~this.state.bC);
        this.state.at = this.state.bs | this.state.at;
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aY = this.state.ae & (~this.state.aY);
        this.state.aY = this.state.bC ^ this.state.aY;
        this.state.cg = this.state.aY ^ this.state.cg;
        this.state.cg = this.state.be | this.state.cg;
        // aY switches to bC AND NOT S, and aV and aE combine it with ae, K and be. aY is then
        // narrowed by bs and XORed with aQ before it updates aX.
        this.state.aY = this.state.bC & (~this.state.S);
        this.state.aV = this.state.aY ^ this.state.aV;
        this.state.aV = this.state.ae & this.state.aV;
        this.state.aE = this.state.aV ^ this.state.aE;
        this.state.aE = this.state.aE & (~this.state.be);
        this.state.aV = this.state.aY & (~this.state.bs);
        this.state.aV = this.state.aV & (~this.state.ae);
        this.state.aV = this.state.K | this.state.aV;
        this.state.aY = this.state.aY & (~this.state.bs);
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aX = this.state.aY ^ this.state.aX;
        this.state.aX = this.state.K | this.state.aX;
        // aY takes S XOR bC and keeps that value for a long stretch. It feeds a, bk and aa here,
        // and it is read again after the bn update, when bs is rebuilt.
        this.state.aY = this.state.S ^ this.state.bC;
        this.state.a = this.state.bs | this.state.aY;
        this.state.a = this.state.aQ ^ this.state.a;
        this.state.by = this.state.ae & (~this.state.a);
        this.state.bk = this.state.aY ^ this.state.bk;
        this.state.bk = this.state.ae | this.state.bk;
        // bh = S AND bC. (bs OR bh) XOR bh reduces to bs AND NOT bh and goes into ch together with
        // a K term. ao, aa and bR then combine bh, bs, ae, aQ and aY into the aV, aR and at
        // contributions.
        this.state.bh = this.state.S & this.state.bC;
        this.state.au = this.state.bh ^ this.state.au;
        this.state.au = this.state.K | this.state.au;
        this.state.aR = this.state.bh & (~this.state.bs);
        this.state.aR = this.state.aQ ^ this.state.aR;
        this.state.aR = this.state.K | this.state.aR;
        this.state.ao = this.state.bs | this.state.bh;
        this.state.ao = this.state.bh ^ this.state.ao;
        this.state.ch = this.state.ao ^ this.state.ch;
        this.state.ch = this.state.K | this.state.ch;
        this.state.ao = this.state.bh & this.state.ae;
        this.state.aa = this.state.bs | this.state.bh;
        this.state.aa = this.state.aY ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.aV = this.state.ao ^ this.state.aV;
        // ao switches to bC AND NOT bh, which is bC AND NOT S. aa and bR read it here, and at
        // reads it before updating ca. The sums of ca with au, cg and then x close the
        // S-controlled block.
        this.state.ao = this.state.bC & (~this.state.bh);
        this.state.aa = this.state.bs | this.state.ao;
        this.state.aa = this.state.ae & (~this.state.aa);
        this.state.bR = this.state.bs | this.state.ao;
        this.state.bR = this.state.aQ ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.aR = this.state.aa ^ this.state.aR;
        this.state.aR = this.state.aR & (~this.state.be);
        this.state.at = this.state.ao ^ this.state.at;
        this.state.ca = this.state.at ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        this.state.cg = this.state.au ^ this.state.cg;
        this.state.x = this.state.cg ^ this.state.x;
        // With x updated, it is combined with bJ (aj AND NOT F), cE (aj AND F), cw (aj XOR F), bB
        // (aj OR F), bx (F AND NOT aj), aj, p and h. N and h narrow the results, which go into bK,
        // G, Y and ac.
        this.state.cg = this.state.bJ ^ this.state.x;
        this.state.au = this.state.p | this.state.cg;
        // (cg AND p) XOR cg reduces to cg AND NOT p, and h then keeps only the bits where that
        // value is clear.
        this.state.ca = this.state.cg & this.state.p;
        this.state.ca = this.state.cg ^ this.state.ca;
        this.state.ca = this.state.h & (~this.state.ca);
        this.state.cg = this.state.x & (~this.state.cE);
        this.state.cg = this.state.bB ^ this.state.cg;
        this.state.aq = this.state.cg ^ this.state.aq;
        this.state.aq = this.state.h & (~this.state.aq);
        this.state.ao = this.state.x & this.state.cw;
        this.state.ao = this.state.bB ^ this.state.ao;
        this.state.ao = this.state.p | this.state.ao;
        this.state.aa = this.state.x & (~this.state.bB);
        this.state.aa = this.state.bx ^ this.state.aa;
        this.state.au = this.state.aa ^ this.state.au;
        this.state.au = this.state.h & (~this.state.au);
        this.state.aa = this.state.x & this.state.aj;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.au = this.state.ao ^ this.state.au;
        this.state.au = this.state.N & this.state.au;
        this.state.ao = this.state.x & (~this.state.cE);
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.cy = this.state.ao ^ this.state.cy;
        this.state.aq = this.state.cy ^ this.state.aq;
        this.state.aq = this.state.N & this.state.aq;
        this.state.cy = this.state.x & this.state.aj;
        this.state.cy = this.state.F ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.h & this.state.bK;
        this.state.cy = this.state.x & (~this.state.bB);
        this.state.cy = this.state.bJ ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.N & (~this.state.bK);
        this.state.cw = this.state.x & (~this.state.cw);
        this.state.cw = this.state.cE ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        this.state.cw = this.state.x & this.state.bB;
        this.state.cw = this.state.cz ^ this.state.cw;
        this.state.cC = this.state.cw ^ this.state.cC;
        this.state.cC = this.state.h & this.state.cC;
        // aF has held p OR F since the start and now absorbs cw. aD, which is h with the F AND p
        // bits cleared, absorbs aF. bK absorbs aD and bs's entry value, because bs is rebuilt only
        // after the bn update.
        this.state.aF = this.state.cw ^ this.state.aF;
        this.state.aD = this.state.aF ^ this.state.aD;
        this.state.bK = this.state.aD ^ this.state.bK;
        this.state.bK = this.state.bK ^ this.state.bs;
        // (x AND aj) XOR aj reduces to aj AND NOT x. Masking that by p and clearing it from h
        // gives h AND NOT (aj AND NOT x AND p).
        this.state.aD = this.state.x & this.state.aj;
        this.state.aD = this.state.aj ^ this.state.aD;
        this.state.aD = this.state.aD & this.state.p;
        this.state.aD = this.state.h & (~this.state.aD);
        this.state.aD = this.state.ag ^ this.state.aD;
        // (x AND NOT bB) XOR bB reduces to bB OR x, which here is aj OR F OR x. It joins cB, which
        // after the h and N masks and the aD term updates G.
        this.state.ag = this.state.x & (~this.state.bB);
        this.state.ag = this.state.bB ^ this.state.ag;
        this.state.cB = this.state.ag ^ this.state.cB;
        this.state.cB = this.state.h & this.state.cB;
        this.state.cB = this.state.N & (~this.state.cB);
        this.state.cB = this.state.aD ^ this.state.cB;
        this.state.G = this.state.cB ^ this.state.G;
        // cB, aD and ag all receive G AND NOT cd, because each later gets a different partner (cq,
        // y, cv). bB = (cd OR G) XOR G reduces to cd AND NOT G, and aF = cd OR G. With G=1100 and
        // cd=1010: cB=aD=ag=0100, bB=0010, aF=1110.
        this.state.cB = this.state.G & (~this.state.cd);
        this.state.aD = this.state.G & (~this.state.cd);
        this.state.ag = this.state.G & (~this.state.cd);
        this.state.bB = this.state.cd | this.state.G;
        this.state.bB = this.state.G ^ this.state.bB;
        this.state.aF = this.state.cd | this.state.G;
        // cw takes bJ XOR (x AND NOT aj) while bJ still holds aj AND NOT F. bJ is then reused as
        // cw XOR p, and the chain through cC and aq updates Y.
        this.state.cw = this.state.x & (~this.state.aj);
        this.state.cw = this.state.bJ ^ this.state.cw;
        this.state.bJ = this.state.cw ^ this.state.p;
        this.state.cC = this.state.bJ ^ this.state.cC;
        this.state.aq = this.state.cC ^ this.state.aq;
        this.state.Y = this.state.aq ^ this.state.Y;
        // With Y updated, the combinations of Y and e are prepared for the A stage: aq = e OR Y,
        // cC = Y AND e, bJ = Y XOR e, cz = e AND NOT Y, cE = e AND NOT cz (equal to e AND Y), cy =
        // Y AND NOT e, and ao = e OR cy (equal to e OR Y). For Y=1100 and e=1010: 1110, 1000,
        // 0110, 0010, 1000, 0100, 1110.
        this.state.aq = this.state.e | this.state.Y;
        this.state.cC = this.state.Y & this.state.e;
        this.state.bJ = this.state.Y ^ this.state.e;
        this.state.cz = this.state.e & (~this.state.Y);
        this.state.cE = this.state.e & (~this.state.cz);
        this.state.cy = this.state.Y & (~this.state.e);
        this.state.ao = this.state.e | this.state.cy;
        // cw is read as p OR cw, with cw still bJ XOR (x AND NOT aj). It is joined with cg, ca and
        // au to update ac. ac has masked many values above, and all those uses saw its entry
        // value.
        this.state.cw = this.state.p | this.state.cw;
        this.state.cw = this.state.cg ^ this.state.cw;
        this.state.ca = this.state.cw ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        this.state.ac = this.state.au ^ this.state.ac;
        // at and bh read ae's entry value here. ae is overwritten soon after with ch AND NOT cf,
        // so these two steps must stay above that point.
        this.state.at = this.state.ae | this.state.at;
        this.state.at = this.state.a ^ this.state.at;
        this.state.at = this.state.at & (~this.state.K);
        this.state.bh = this.state.ae | this.state.bh;
        this.state.ch = this.state.bh ^ this.state.ch;
        this.state.ch = this.state.be | this.state.ch;
        this.state.ch = this.state.aV ^ this.state.ch;
        // bn is XOR-updated with the sum built from ch. Together with bE, l, cf and P, bn then
        // selects nearly every term in the rest of the method, and bz narrows many of them.
        this.state.bn = this.state.ch ^ this.state.bn;
        // ch = bn AND NOT bE, and aV = bn XOR (ch AND NOT l) reduces to bn AND (bE OR l). With
        // bn=1100, bE=1010 and l=0000: ch=0100 and aV=1000. ae and a both take ch AND NOT cf, so
        // that each can receive its own later partner.
        this.state.ch = this.state.bn & (~this.state.bE);
        this.state.aV = this.state.ch & (~this.state.l);
        this.state.aV = this.state.bn ^ this.state.aV;
        this.state.bh = this.state.cf | this.state.aV;
        this.state.bh = this.state.bn ^ this.state.bh;
        this.state.bh = this.state.P | this.state.bh;
        this.state.ae = this.state.ch & (~this.state.cf);
        this.state.a = this.state.ch & (~this.state.cf);
        // cc reads its entry value as bn AND NOT cc and is XORed with b's entry value. b is then
        // reused as bz AND cc and completed with bA. au takes cc XOR ((bn OR ap) AND NOT bz).
        this.state.cc = this.state.bn & (~this.state.cc);
        this.state.cc = this.state.b ^ this.state.cc;
        this.state.b = this.state.bz & this.state.cc;
        this.state.au = this.state.bn | this.state.ap;
        this.state.au = this.state.au & (~this.state.bz);
        this.state.au = this.state.cc ^ this.state.au;
        // cc is reused as bE AND NOT bn. ca = cc AND NOT l, and cw takes ca AND NOT cf before ca
        // itself becomes cf OR ca.
        this.state.cc = this.state.bE & (~this.state.bn);
        this.state.ca = this.state.cc & (~this.state.l);
        this.state.cw = this.state.ca & (~this.state.cf);
        this.state.ca = this.state.cf | this.state.ca;
        this.state.bA = this.state.bn | this.state.bA;
        this.state.bA = this.state.am ^ this.state.bA;
        this.state.b = this.state.bA ^ this.state.b;
        // bA = bE OR bn is read by cg, bx, aa, bR, aQ and r before it is rebuilt from o. bx = (cf
        // OR bA) XOR bA reduces to cf AND NOT bA. Several fields start from bA AND NOT l, and each
        // is then combined with a different partner.
        this.state.bA = this.state.bE | this.state.bn;
        this.state.cg = this.state.l | this.state.bA;
        this.state.bx = this.state.cf | this.state.bA;
        this.state.bx = this.state.bA ^ this.state.bx;
        this.state.aa = this.state.bA & (~this.state.l);
        this.state.aa = this.state.bE ^ this.state.aa;
        this.state.a = this.state.aa ^ this.state.a;
        this.state.a = this.state.P | this.state.a;
        this.state.aa = this.state.bA & (~this.state.l);
        this.state.bR = this.state.bA & (~this.state.l);
        this.state.aQ = this.state.bA & (~this.state.bn);
        this.state.ck = this.state.l | this.state.aQ;
        this.state.ck = this.state.ch ^ this.state.ck;
        this.state.r = this.state.bA & (~this.state.l);
        this.state.r = this.state.cf | this.state.r;
        // cm reads its entry value here as bn AND cm and is then set to bz AND NOT that. It is
        // completed with am after the y update.
        this.state.cm = this.state.bn & this.state.cm;
        this.state.cm = this.state.bz & (~this.state.cm);
        // af = bE AND bn, and cD = bn XOR (af AND NOT l). cD then splits into W = cf OR cD and cD
        // = P OR (bn XOR (cD AND cf)). The two halves meet again when W, after taking aU, is
        // folded into cD.
        this.state.af = this.state.bE & this.state.bn;
        this.state.cD = this.state.af & (~this.state.l);
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.W = this.state.cf | this.state.cD;
        this.state.cD = this.state.cD & this.state.cf;
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.cD = this.state.P | this.state.cD;
        // aS = bn AND NOT af, which reduces to bn AND NOT bE. bH, ca and bh then build the sum
        // that later joins cA.
        this.state.aS = this.state.bn & (~this.state.af);
        this.state.bH = this.state.l | this.state.aS;
        this.state.bH = this.state.bA ^ this.state.bH;
        this.state.ca = this.state.bH ^ this.state.ca;
        this.state.bh = this.state.ca ^ this.state.bh;
        // bR, av, bx and bi combine into av. av is held until a is added and o is updated. Before
        // this, av still carries cf OR bE from the cf update.
        this.state.bR = this.state.aS ^ this.state.bR;
        this.state.av = this.state.bR ^ this.state.av;
        this.state.av = this.state.av & (~this.state.P);
        this.state.av = this.state.bx ^ this.state.av;
        this.state.av = this.state.bi & (~this.state.av);
        // cw gains af, bx is reused as cc XOR (af AND NOT l), and cc is rebuilt from l, bn, bA, cf
        // and P. All three stay live for the later cA, cc and cr steps.
        this.state.cw = this.state.af ^ this.state.cw;
        this.state.bx = this.state.af & (~this.state.l);
        this.state.bx = this.state.cc ^ this.state.bx;
        this.state.cc = this.state.l | this.state.bn;
        this.state.cc = this.state.bA ^ this.state.cc;
        this.state.cc = this.state.cf & (~this.state.cc);
        this.state.cc = this.state.bn ^ this.state.cc;
        this.state.cc = this.state.cc & (~this.state.P);
        // g, aw, cq, aP, bp, cr, cs, ct, am and cp each read their entry value masked by bn, or
        // with the bn bits cleared. g only loses its bn bits here and is read next in the bp
        // chain.
        this.state.g = this.state.g & (~this.state.bn);
        this.state.aw = this.state.bn & this.state.aw;
        this.state.aw = this.state.aU ^ this.state.aw;
        this.state.aw = this.state.bz & this.state.aw;
        this.state.aw = this.state.cu ^ this.state.aw;
        this.state.aw = this.state.cf | this.state.aw;
        this.state.aw = this.state.b ^ this.state.aw;
        // Q receives its second XOR update of the method, from the aw chain. The new Q masks the Y
        // and e combinations here and in the A block below. Its uses above saw only the first
        // update.
        this.state.Q = this.state.aw ^ this.state.Q;
        this.state.aw = this.state.Q & (~this.state.cE);
        this.state.aw = this.state.Y ^ this.state.aw;
        this.state.aw = this.state.bu | this.state.aw;
        // b = Q AND NOT cy, where cy = Y AND NOT e. b is completed with cv at the end of the
        // method and then joins aw.
        this.state.b = this.state.Q & (~this.state.cy);
        // cu = bE XOR bn. cg gains cu, and the sum passes through r, a and av into o. o is the
        // next selector, and the following steps pair it with cF, w and their combinations.
        this.state.cu = this.state.bE ^ this.state.bn;
        this.state.aU = this.state.cu & (~this.state.l);
        this.state.aU = this.state.af ^ this.state.aU;
        this.state.W = this.state.aU ^ this.state.W;
        this.state.cD = this.state.W ^ this.state.cD;
        this.state.cg = this.state.cu ^ this.state.cg;
        this.state.r = this.state.cg ^ this.state.r;
        this.state.a = this.state.r ^ this.state.a;
        this.state.av = this.state.a ^ this.state.av;
        this.state.o = this.state.av ^ this.state.o;
        // Each pair forms o AND, or o AND NOT, a cF/w combination and XORs in another. av = cF XOR
        // (o AND cF) is cF AND NOT o, W = cF XOR (o AND NOT cF) is cF OR o, and ca = B XOR (o AND
        // B) is B AND NOT o. With o=1010 and cF=1100: av=0100, W=1110.
        this.state.av = this.state.o & this.state.cF;
        this.state.av = this.state.cF ^ this.state.av;
        this.state.a = this.state.aA ^ this.state.o;
        this.state.r = this.state.o & this.state.cF;
        this.state.r = this.state.w ^ this.state.r;
        this.state.cg = this.state.o & this.state.bL;
        this.state.W = this.state.o & (~this.state.cF);
        this.state.W = this.state.cF ^ this.state.W;
        this.state.aU = this.state.o & this.state.w;
        this.state.aU = this.state.bL ^ this.state.aU;
        this.state.af = this.state.o & this.state.cA;
        this.state.af = this.state.d ^ this.state.af;
        this.state.d = this.state.o & this.state.d;
        this.state.d = this.state.ba ^ this.state.d;
        this.state.bA = this.state.o & (~this.state.B);
        this.state.bA = this.state.bL ^ this.state.bA;
        this.state.bR = this.state.o & (~this.state.cF);
        this.state.bR = this.state.w ^ this.state.bR;
        this.state.aS = this.state.o & (~this.state.cF);
        this.state.aS = this.state.cA ^ this.state.aS;
        this.state.ca = this.state.o & this.state.B;
        this.state.ca = this.state.B ^ this.state.ca;
        this.state.bH = this.state.o & (~this.state.aA);
        this.state.bH = this.state.ba ^ this.state.bH;
        this.state.ba = this.state.o & this.state.cF;
        this.state.ba = this.state.cA ^ this.state.ba;
        // cA is free once ba has read it. It is reused as ch XOR (cu AND NOT l) and summed into
        // ae. It is then rebuilt from cf, cu, aV, P, cw, bi and bh to update bb.
        this.state.cA = this.state.cu & (~this.state.l);
        this.state.cA = this.state.ch ^ this.state.cA;
        this.state.ae = this.state.cA ^ this.state.ae;
        this.state.ae = this.state.ae & (~this.state.P);
        this.state.ae = this.state.bi & (~this.state.ae);
        this.state.cA = this.state.cf | this.state.cu;
        this.state.cA = this.state.aV ^ this.state.cA;
        this.state.cA = this.state.cA & (~this.state.P);
        this.state.cA = this.state.cw ^ this.state.cA;
        this.state.cA = this.state.bi & this.state.cA;
        this.state.cA = this.state.bh ^ this.state.cA;
        this.state.bb = this.state.cA ^ this.state.bb;
        // aa, still bA AND NOT l, gains cu, cf and ck, and together with cc and ae it updates K. K
        // served as an OR term in the S block above, so those uses saw its entry value.
        this.state.aa = this.state.cu ^ this.state.aa;
        this.state.aa = this.state.cf | this.state.aa;
        this.state.aa = this.state.ck ^ this.state.aa;
        this.state.cc = this.state.aa ^ this.state.cc;
        this.state.ae = this.state.cc ^ this.state.ae;
        this.state.K = this.state.ae ^ this.state.K;
        // cq keeps only the bits where bn is clear and is read by the cr chain just below. aP
        // becomes bz AND bn AND aP and waits for the ct term.
        this.state.cq = this.state.cq & (~this.state.bn);
        this.state.aP = this.state.bn & this.state.aP;
        this.state.aP = this.state.bz & this.state.aP;
        this.state.bp = this.state.bn & (~this.state.bp);
        this.state.bp = this.state.cv ^ this.state.bp;
        this.state.bp = this.state.bz & this.state.bp;
        this.state.bp = this.state.g ^ this.state.bp;
        this.state.bp = this.state.cf | this.state.bp;
        // cr reads its entry value, then aT, bz, cq, cf and au, and updates M for the second time.
        // The large M block above saw only the first update.
        this.state.cr = this.state.bn & this.state.cr;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.cr = this.state.bz & this.state.cr;
        this.state.cr = this.state.cq ^ this.state.cr;
        this.state.cr = this.state.cf | this.state.cr;
        this.state.cr = this.state.au ^ this.state.cr;
        this.state.M = this.state.cr ^ this.state.M;
        // cr is reused as P OR (bx XOR (cf OR bn)), then gains ai, bi and cD and updates ay. ai is
        // rebuilt from l, bn, cf and aQ only after cs has read its entry value.
        this.state.cr = this.state.cf | this.state.bn;
        this.state.cr = this.state.bx ^ this.state.cr;
        this.state.cr = this.state.P | this.state.cr;
        this.state.cs = this.state.bn & (~this.state.cs);
        this.state.cs = this.state.ai ^ this.state.cs;
        this.state.ai = this.state.l | this.state.bn;
        this.state.ai = this.state.cf | this.state.ai;
        this.state.ai = this.state.aQ ^ this.state.ai;
        this.state.cr = this.state.ai ^ this.state.cr;
        this.state.cr = this.state.bi & (~this.state.cr);
        this.state.cr = this.state.cD ^ this.state.cr;
        this.state.ay = this.state.cr ^ this.state.ay;
        // With ay updated, the combinations of ay, G and cd are set up for the y step. cr = (G OR
        // ay OR cd) XOR ay is (G OR cd) AND NOT ay, bx = (ay XOR G) AND NOT cd, cq = G AND NOT ay,
        // and aT = cq XOR (cd OR (G AND ay)).
        this.state.cr = this.state.G | this.state.ay;
        this.state.cD = this.state.cd | this.state.cr;
        this.state.cr = this.state.cd | this.state.cr;
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.ai = this.state.ay ^ this.state.G;
        this.state.aQ = this.state.cd | this.state.ai;
        this.state.bx = this.state.ai & (~this.state.cd);
        this.state.au = this.state.ai ^ this.state.cd;
        this.state.cq = this.state.G & (~this.state.ay);
        this.state.aT = this.state.G & (~this.state.cq);
        this.state.aT = this.state.cd | this.state.aT;
        this.state.aT = this.state.cq ^ this.state.aT;
        // cB, which held G AND NOT cd, gains cq, and bx gains cq as well. Then g = (ay AND G) XOR
        // cd and cv = ay AND NOT G are formed.
        this.state.cB = this.state.cq ^ this.state.cB;
        this.state.bx = this.state.cq ^ this.state.bx;
        this.state.g = this.state.ay & this.state.G;
        this.state.g = this.state.g ^ this.state.cd;
        this.state.cv = this.state.ay & (~this.state.G);
        this.state.ae = this.state.G | this.state.cv;
        this.state.aQ = this.state.ae ^ this.state.aQ;
        this.state.ae = this.state.ae & (~this.state.cd);
        this.state.ae = this.state.ay ^ this.state.ae;
        this.state.cc = this.state.cd | this.state.cv;
        this.state.cc = this.state.ai ^ this.state.cc;
        this.state.ai = this.state.cv & (~this.state.cd);
        this.state.ag = this.state.cv ^ this.state.ag;
        // cp reads its entry value, then bY, bz and cs, and joins bp to update y. y then splits
        // each ay/G/cd combination, with aI as the outer mask.
        this.state.cp = this.state.bn & (~this.state.cp);
        this.state.cp = this.state.bY ^ this.state.cp;
        this.state.cp = this.state.bz & (~this.state.cp);
        this.state.cp = this.state.cs ^ this.state.cp;
        this.state.bp = this.state.cp ^ this.state.bp;
        this.state.y = this.state.bp ^ this.state.y;
        // Each pair here is a combination narrowed by y or NOT y, XORed with a partner and then
        // cut by aI. For example, bB = cq XOR (cq AND NOT y) reduces to cq AND y: with cq=0110 and
        // y=0011, that is 0110 XOR 0100 = 0010.
        this.state.cr = this.state.cr & (~this.state.y);
        this.state.cr = this.state.au ^ this.state.cr;
        this.state.bp = this.state.bB & this.state.y;
        this.state.bp = this.state.aF ^ this.state.bp;
        this.state.bp = this.state.aI & (~this.state.bp);
        this.state.ae = this.state.y | this.state.ae;
        this.state.aD = this.state.y & (~this.state.aD);
        this.state.aD = this.state.aQ ^ this.state.aD;
        this.state.bB = this.state.bB & this.state.y;
        this.state.bB = this.state.cD ^ this.state.bB;
        this.state.bp = this.state.bB ^ this.state.bp;
        this.state.bB = this.state.cq & (~this.state.y);
        this.state.bB = this.state.cq ^ this.state.bB;
        this.state.bB = this.state.aI & (~this.state.bB);
        this.state.bB = this.state.aD ^ this.state.bB;
        this.state.cc = this.state.y & (~this.state.cc);
        this.state.cc = this.state.au ^ this.state.cc;
        this.state.aF = this.state.y & (~this.state.aF);
        this.state.aF = this.state.bx ^ this.state.aF;
        this.state.aF = this.state.aI & (~this.state.aF);
        this.state.aF = this.state.ae ^ this.state.aF;
        this.state.cq = this.state.y & (~this.state.cq);
        this.state.cq = this.state.ay ^ this.state.cq;
        this.state.cq = this.state.aI & (~this.state.cq);
        this.state.cq = this.state.cr ^ this.state.cq;
        this.state.aT = this.state.aT ^ this.state.y;
        this.state.cr = this.state.y & (~this.state.g);
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.cr = this.state.cr & this.state.aI;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.g = this.state.y | this.state.g;
        this.state.g = this.state.au ^ this.state.g;
        this.state.g = this.state.aI & (~this.state.g);
        this.state.au = this.state.G | this.state.y;
        this.state.ag = this.state.ag & this.state.y;
        this.state.ag = this.state.cB ^ this.state.ag;
        this.state.ag = this.state.aI & (~this.state.ag);
        this.state.ag = this.state.cc ^ this.state.ag;
        this.state.cc = this.state.y & (~this.state.G);
        this.state.ai = this.state.ai & this.state.y;
        this.state.ai = this.state.G ^ this.state.ai;
        this.state.g = this.state.ai ^ this.state.g;
        this.state.ai = this.state.y & (~this.state.G);
        // ct and am read their entry values masked by bn. ct joins aP, am joins cm, and the sum of
        // aP, cm and S gives aP. S still holds the value from its XOR update here, because it
        // becomes scratch only a few steps later.
        this.state.ct = this.state.bn & this.state.ct;
        this.state.ct = this.state.bG ^ this.state.ct;
        this.state.aP = this.state.ct ^ this.state.aP;
        this.state.aP = this.state.aP & (~this.state.cf);
        this.state.am = this.state.bn & (~this.state.am);
        this.state.am = this.state.cl ^ this.state.am;
        this.state.cm = this.state.am ^ this.state.cm;
        this.state.aP = this.state.cm ^ this.state.aP;
        this.state.aP = this.state.aP ^ this.state.S;
        // bs is rebuilt as aY XOR (S AND NOT bs), reading bs's entry value and aY = S XOR bC. bk,
        // at and aR then combine into the update of bl.
        this.state.bs = this.state.S & (~this.state.bs);
        this.state.bs = this.state.aY ^ this.state.bs;
        this.state.bk = this.state.bs ^ this.state.bk;
        this.state.at = this.state.bk ^ this.state.at;
        this.state.aR = this.state.at ^ this.state.aR;
        this.state.bl = this.state.aR ^ this.state.bl;
        // bl and j select the next block together with bE and al: aR = j AND NOT bl, bk = bl AND
        // j, aW = bl AND NOT j, and at = bl XOR j. With bl=1100 and j=1010: aR=0010, bk=1000,
        // aW=0100, at=0110. at and aR are reloaded several times below.
        this.state.aR = this.state.j & (~this.state.bl);
        this.state.at = this.state.bE & this.state.aR;
        this.state.bk = this.state.bl & this.state.j;
        this.state.aY = this.state.bE & this.state.bk;
        this.state.aY = this.state.aR ^ this.state.aY;
        this.state.aY = this.state.al | this.state.aY;
        this.state.aR = this.state.j | this.state.bl;
        this.state.aR = this.state.bE & (~this.state.aR);
        this.state.aR = this.state.aR & this.state.al;
        this.state.aR = this.state.aW ^ this.state.aR;
        this.state.aW = this.state.bl & (~this.state.j);
        // S is now scratch. (bE AND aW) XOR aW reduces to aW AND NOT bE, which is then masked by
        // al. It is read again only in the bS chain that updates A.
        this.state.S = this.state.bE & this.state.aW;
        this.state.S = this.state.aW ^ this.state.S;
        this.state.S = this.state.S & this.state.al;
        this.state.at = this.state.aW ^ this.state.at;
        this.state.cm = this.state.al | this.state.at;
        this.state.at = this.state.at & this.state.al;
        this.state.aW = this.state.j | this.state.aW;
        this.state.am = this.state.bE & this.state.aW;
        this.state.am = this.state.bk ^ this.state.am;
        this.state.at = this.state.am ^ this.state.at;
        this.state.aW = this.state.aW ^ this.state.bE;
        this.state.aW = this.state.al & this.state.aW;
        this.state.aW = this.state.bM ^ this.state.aW;
        this.state.aW = this.state.aL & (~this.state.aW);
        this.state.bM = this.state.bl & (~this.state.al);
        this.state.bM = this.state.bS ^ this.state.bM;
        this.state.bM = this.state.aL & (~this.state.bM);
        this.state.bM = this.state.at ^ this.state.bM;
        this.state.bM = this.state.bM & (~this.state.bi);
        this.state.at = this.state.bl ^ this.state.j;
        this.state.bO = this.state.at ^ this.state.bO;
        this.state.bO = this.state.aL & this.state.bO;
        this.state.bO = this.state.aR ^ this.state.bO;
        this.state.aR = this.state.bE & (~this.state.at);
        this.state.aR = this.state.j ^ this.state.aR;
        this.state.bS = this.state.al | this.state.aR;
        this.state.aR = this.state.al | this.state.aR;
        this.state.am = this.state.bE & (~this.state.at);
        this.state.am = this.state.bl ^ this.state.am;
        this.state.aR = this.state.am ^ this.state.aR;
        this.state.aR = this.state.aL & (~this.state.aR);
        this.state.aR = this.state.cm ^ this.state.aR;
        this.state.aR = this.state.aR & (~this.state.bi);
        this.state.cm = this.state.bE & (~this.state.at);
        this.state.cm = this.state.al | this.state.cm;
        this.state.bk = this.state.bE & (~this.state.bl);
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bk ^ this.state.al;
        // bI gains bl, with bI still holding bE AND NOT j from the j step. It feeds aY, and aY
        // together with t and aR updates E.
        this.state.bI = this.state.bl ^ this.state.bI;
        this.state.aY = this.state.bI ^ this.state.aY;
        this.state.t = this.state.aY ^ this.state.t;
        this.state.aR = this.state.t ^ this.state.aR;
        this.state.E = this.state.aR ^ this.state.E;
        this.state.r = this.state.r & (~this.state.E);
        // aR, bk and bM sum into the update of O. O and y then drive the next set of combinations
        // with G.
        this.state.aR = this.state.aL & this.state.bI;
        this.state.aR = this.state.bk ^ this.state.aR;
        this.state.bM = this.state.aR ^ this.state.bM;
        this.state.O = this.state.bM ^ this.state.O;
        // bk = O AND NOT y, and t and aY both get bk AND NOT G. aQ = (O AND NOT G) XOR O reduces
        // to O AND G. With O=1100, y=1010 and G=0110: bk=0100, t=aY=0000, aQ=0100.
        this.state.bM = this.state.O ^ this.state.y;
        this.state.aR = this.state.G | this.state.O;
        this.state.aR = this.state.bM ^ this.state.aR;
        this.state.bk = this.state.O & (~this.state.y);
        this.state.t = this.state.bk & (~this.state.G);
        this.state.aY = this.state.bk & (~this.state.G);
        this.state.cl = this.state.y | this.state.bk;
        this.state.ct = this.state.cl & (~this.state.G);
        this.state.bG = this.state.cl & (~this.state.G);
        this.state.bG = this.state.y ^ this.state.bG;
        this.state.ai = this.state.bk ^ this.state.ai;
        this.state.cB = this.state.bk & (~this.state.G);
        this.state.cB = this.state.y ^ this.state.cB;
        this.state.aT = this.state.O | this.state.y;
        this.state.au = this.state.aT ^ this.state.au;
        this.state.aT = this.state.O & (~this.state.G);
        this.state.ae = this.state.y & (~this.state.O);
        this.state.aY = this.state.ae ^ this.state.aY;
        this.state.bx = this.state.y & (~this.state.ae);
        this.state.ct = this.state.bx ^ this.state.ct;
        this.state.aD = this.state.G | this.state.bx;
        this.state.aD = this.state.ae ^ this.state.aD;
        this.state.cD = this.state.ae & (~this.state.G);
        this.state.cD = this.state.cl ^ this.state.cD;
        this.state.cl = this.state.ae ^ this.state.G;
        this.state.aQ = this.state.O & (~this.state.G);
        this.state.aQ = this.state.O ^ this.state.aQ;
        this.state.cp = this.state.O & this.state.y;
        this.state.cp = this.state.cp & (~this.state.G);
        this.state.cp = this.state.bx ^ this.state.cp;
        // bS and cm gain bI and are narrowed by aL and bi. Together with bO they update m.
        this.state.bS = this.state.bI ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.cm = this.state.bI ^ this.state.cm;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS | this.state.bi;
        this.state.bS = this.state.bO ^ this.state.bS;
        this.state.m = this.state.bS ^ this.state.m;
        // bS = (bE AND bl) XOR at starts the chain through al, am, aL, S, bi and aW that updates
        // A. A then splits the Y/e combinations under the Q mask.
        this.state.bS = this.state.bE & this.state.bl;
        this.state.bS = this.state.at ^ this.state.bS;
        this.state.at = this.state.al & this.state.bS;
        this.state.at = this.state.bI ^ this.state.at;
        this.state.aW = this.state.at ^ this.state.aW;
        this.state.bS = this.state.al & (~this.state.bS);
        this.state.bS = this.state.am ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.bS = this.state.S ^ this.state.bS;
        this.state.bS = this.state.bi | this.state.bS;
        this.state.bS = this.state.aW ^ this.state.bS;
        this.state.A = this.state.bS ^ this.state.A;
        // bS = (A AND e) XOR e reduces to e AND NOT A, and Q keeps only the bits where that is
        // clear. With A=1100 and e=1010, bS is 0010. S and aW then both receive Q AND NOT (e XOR
        // (A AND cy)).
        this.state.bS = this.state.A & this.state.e;
        this.state.bS = this.state.e ^ this.state.bS;
        this.state.bS = this.state.Q & (~this.state.bS);
        this.state.aW = this.state.A & this.state.cy;
        this.state.aW = this.state.e ^ this.state.aW;
        this.state.S = this.state.Q & (~this.state.aW);
        this.state.aW = this.state.Q & (~this.state.aW);
        this.state.am = this.state.e ^ this.state.A;
        this.state.am = this.state.Q & (~this.state.am);
        // at = (A AND bJ) XOR bJ reduces to bJ AND NOT A, where bJ = Y XOR e. bx likewise becomes
        // cz AND NOT A.
        this.state.at = this.state.A & this.state.bJ;
        this.state.at = this.state.bJ ^ this.state.at;
        this.state.bI = this.state.Q & (~this.state.A);
        this.state.bO = this.state.A & this.state.e;
        this.state.bO = this.state.cE ^ this.state.bO;
        this.state.bO = this.state.Q & (~this.state.bO);
        this.state.cm = this.state.A & (~this.state.cy);
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.bI = this.state.cm ^ this.state.bI;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS & (~this.state.bu);
        this.state.cm = this.state.A & (~this.state.e);
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.cm = this.state.Q & this.state.cm;
        this.state.bx = this.state.A & this.state.cz;
        this.state.bx = this.state.cz ^ this.state.bx;
        this.state.cs = this.state.A & (~this.state.cz);
        this.state.cs = this.state.Y ^ this.state.cs;
        this.state.am = this.state.cs ^ this.state.am;
        this.state.am = this.state.am & (~this.state.bu);
        // aq, still e OR Y, becomes A AND NOT (e OR Y) AND NOT Q. It is then ORed with bu and
        // XORed with bI. bu here is the value updated through cB above.
        this.state.aq = this.state.A & (~this.state.aq);
        this.state.aq = this.state.aq & (~this.state.Q);
        this.state.aq = this.state.bu | this.state.aq;
        this.state.aq = this.state.bI ^ this.state.aq;
        this.state.bI = this.state.A & this.state.Y;
        this.state.bI = this.state.cE ^ this.state.bI;
        this.state.bI = this.state.Q & (~this.state.bI);
        // cs and cv are the last A-based terms. cv = e XOR (A AND NOT cz) is folded into b, and b
        // into aw. aw held bu OR (Y XOR (Q AND NOT cE)), so it ends the method carrying both
        // terms.
        this.state.cs = this.state.A & this.state.e;
        this.state.cs = this.state.Q & (~this.state.cs);
        this.state.cs = this.state.at ^ this.state.cs;
        this.state.cs = this.state.cs & (~this.state.bu);
        this.state.cv = this.state.A & (~this.state.cz);
        this.state.cv = this.state.e ^ this.state.cv;
        this.state.b = this.state.cv ^ this.state.b;
        this.state.aw = this.state.b ^ this.state.aw;
    }
}
