/*
 * Holds indicator settings as private fields, and each field has exactly one setter and one
 * getter. com.rd.c.b.a fills it through the capital-letter setters, and readers use the lower-case
 * getters. Nothing is validated here, so any range a value keeps comes from its caller, such as
 * the clamps in com.rd.c.b.a. Three getters, b, g and n, replace a null enum field with a default
 * and store it, so they never return null.
 */
package com.rd.draw.data;

public class a {

    private int a_4;
    private int b;
    private int c;
    private int d;
    private int e;
    private int f;
    private int g;
    private int h;
    private int i;
    private float j;
    private int k;
    private int l;
    private boolean m;
    private boolean n;
    private boolean o;
    private boolean p;
    private long q;
    private long r;
    private int t;
    private int u;
    private int v;
    private b_2 x;
    private com.rd.animation.type.AnimationType y;
    private c_2 z;
    /**
     * Starts at 3, the same fallback com.rd.c.b.a uses when its attribute is missing or -1.
     */
    private int s = 3;
    /**
     * Starts at -1, the reader's default when no resource id is given.
     */
    private int w = -1;

    public void A(long r) {
        this.r = r;
    }

    public void B(com.rd.animation.type.AnimationType y) {
        this.y = y;
    }

    public void C(boolean n) {
        this.n = n;
    }

    public void D(int s) {
        this.s = s;
    }

    public void E(boolean o) {
        this.o = o;
    }

    public void F(boolean p) {
        this.p = p;
    }

    public void G(int value) {
        this.a_4 = value;
    }

    public void H(boolean value) {
    }

    public void I(long q) {
        this.q = q;
    }

    public void J(boolean m) {
        this.m = m;
    }

    /**
     * K, V and W each write a separate field; com.rd.c.b.a passes all three the same value.
     */
    public void K(int v) {
        this.v = v;
    }

    public void L(b_2 x) {
        this.x = x;
    }

    public void M(int d) {
        this.d = d;
    }

    public void N(int h) {
        this.h = h;
    }

    public void O(int e) {
        this.e = e;
    }

    public void P(int g) {
        this.g = g;
    }

    public void Q(int f) {
        this.f = f;
    }

    public void R(int c) {
        this.c = c;
    }

    public void S(c_2 z) {
        this.z = z;
    }

    public void T(float j) {
        this.j = j;
    }

    public void U(int l) {
        this.l = l;
    }

    public void V(int t) {
        this.t = t;
    }

    public void W(int u) {
        this.u = u;
    }

    public void X(int i) {
        this.i = i;
    }

    public void Y(int k) {
        this.k = k;
    }

    public void Z(int w) {
        this.w = w;
    }

    public void a0(int b) {
        this.b = b;
    }

    public long a() {
        return r;
    }

    /**
     * The first call with no type set stores NONE, so later calls return the same constant without
     * the null check firing.
     */
    public com.rd.animation.type.AnimationType b() {
        if(y == null){
            y = com.rd.animation.type.AnimationType.NONE;
        }
        return y;
    }

    public int c() {
        return s;
    }

    public int d() {
        return a_4;
    }

    public long e() {
        return q;
    }

    public int f() {
        return v;
    }

    /**
     * Same lazy default for this field: HORIZONTAL once read while unset.
     */
    public b_2 g() {
        if(x == null){
            x = b_2.HORIZONTAL;
        }
        return x;
    }

    public int h() {
        return d;
    }

    public int i() {
        return h;
    }

    public int j() {
        return e;
    }

    public int k() {
        return g;
    }

    public int l() {
        return f;
    }

    public int m() {
        return c;
    }

    /**
     * An unset value reads as Off and stays Off until S is called.
     */
    public c_2 n() {
        if(z == null){
            z = c_2.Off;
        }
        return z;
    }

    public float o() {
        return j;
    }

    public int p() {
        return l;
    }

    public int q() {
        return t;
    }

    public int r() {
        return u;
    }

    public int s() {
        return i;
    }

    public int t() {
        return k;
    }

    public int u() {
        return w;
    }

    public int v() {
        return b;
    }

    public boolean w() {
        return n;
    }

    public boolean x() {
        return o;
    }

    public boolean y() {
        return p;
    }

    public boolean z() {
        return m;
    }
}
