// Stand-in (play-services): a one-shot call for n5.e_2.i, made with a builder.
package o5;

public final class t_2 {

  public final p_2 call;

  private t_2(p_2 call) {
    this.call = call;
  }

  public static Builder a() {
    return new Builder();
  }

  public static final class Builder {

    private p_2 call;

    public Builder b(p_2 call) {
      this.call = call;
      return this;
    }

    /** The method key names the call for the services app's statistics; no statistics are kept here. */
    public Builder e(int methodKey) {
      return this;
    }

    /**
     * Builds even without a call, unlike the play-services builder, which throws instead.
     */
    public t_2 a() {
      return new t_2(call);
    }
  }
}
