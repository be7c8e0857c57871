/*
 * Declares a final, package-private class made only of int fields, with no constructor, methods or
 * checks, so code in package unnamed reads and writes each word directly as a field of one shared
 * object. Every field starts at zero, as Java sets for a new object's int fields, and nothing here
 * resets them; an instance used for a second run begins with whatever the previous rounds left.
 * Each word is a 32-bit signed int, so additions and shifts on it wrap modulo 2^32 without any
 * error, for example Integer.MAX_VALUE + 1 becomes Integer.MIN_VALUE.
 */
package unnamed;

/**
 * The words that the rounds read and write in place.
 */
final class CipherState {
    /**
     * No field is final or volatile, and access is not synchronized, so rounds that share one
     * instance see each other's writes only in the order they run on the same thread.
     */
    int A, B, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, Y, Z, a, aA, aB, aC, aD, aE, aF, aH, aI, aJ, aK, aL, aM;
    int aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap;
    int aq, ar, as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS;
    int bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bu, bv, bw;
    int bx, by, bz, c, cA, cB, cC, cD, cE, cF, cG, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr;
    int cs, ct, cu, cv, cw, cx, cy, cz, d, e, g, h, i, j, k, l, m, n, o, p, q, r, s, t, t0, t1, t10, t100, t101, t102, t103;
    int t104, t105, t106, t107, t108, t109, t11, t110, t111, t112, t113, t114, t115, t116, t117, t118, t119;
    int t12, t120, t121, t122, t123, t124, t125, t126, t127, t128, t129, t13, t130, t131, t132, t133, t134;
    int t135, t136, t137, t138, t139, t14, t140, t141, t142, t143, t144, t145, t146, t147, t148, t149, t150;
    int t151, t152, t153, t154, t155, t156, t157, t158, t159, t16, t160, t161, t162, t163, t164, t17, t18, t2;
    int t20, t21, t22, t23, t24, t25, t26, t27, t28, t29, t3, t30, t31, t32, t33, t34, t35, t36, t37, t38, t39, t4;
    int t40, t41, t42, t43, t44, t45, t46, t47, t49, t5, t50, t51, t52, t53, t54, t55, t56, t58, t59, t6, t60, t61;
    int t62, t63, t64, t65, t66, t67, t68, t69, t70, t71, t72, t73, t74, t75, t76, t77, t78, t79, t8, t80, t81, t82;
    int t83, t84, t85, t86, t87, t88, t89, t9, t90, t91, t92, t93, t94, t95, t96, t97, t98, t99, v, w, w0, w1, w10;
    int w100, w101, w102, w103, w104, w105, w106, w107, w108, w11, w110, w111, w112, w113, w114, w115, w116;
    int w117, w118, w119, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w13, w130, w131, w132;
    int w133, w134, w135, w136, w137, w138, w139, w14, w140, w141, w142, w143, w144, w145, w146, w147, w149;
    int w15, w150, w151, w152, w153, w154, w155, w157, w158, w159, w16, w160, w161, w162, w163, w164, w17, w18;
    int w19, w2, w20, w21, w22, w23, w24, w25, w26, w27, w28, w29, w3, w31, w32, w33, w34, w35, w36, w37, w38, w39;
    int w4, w40, w41, w42, w44, w45, w47, w48, w49, w5, w50, w52, w53, w54, w56, w57, w58, w59, w6, w60, w61, w62;
    int w63, w64, w65, w66, w67, w68, w69, w7, w70, w71, w72, w73, w74, w75, w76, w77, w78, w79, w8, w80, w81, w82;
    int w84, w85, w86, w87, w88, w89, w9, w91, w92, w93, w94, w95, w96, w97, w98, w99, x, y, z;
}
