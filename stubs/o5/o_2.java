// Stand-in (play-services): a listener registration for n5.e_2.j: the register and unregister calls and the
// listener's holder, made with a builder.
package o5;

public final class o_2 {

  public final p_2 register;
  public final p_2 unregister;
  public final j_2 holder;

  private o_2(Builder builder) {
    register = builder.register;
    unregister = builder.unregister;
    holder = builder.holder;
  }

  public static Builder a() {
    return new Builder();
  }

  public static final class Builder {

    private p_2 register;
    private p_2 unregister;
    private j_2 holder;

    public Builder b(p_2 register) {
      this.register = register;
      return this;
    }

    public Builder d(p_2 unregister) {
      this.unregister = unregister;
      return this;
    }

    public Builder e(j_2 holder) {
      this.holder = holder;
      return this;
    }

    /** The method key names the call for the services app's statistics; no statistics are kept here. */
    public Builder c(int methodKey) {
      return this;
    }

    /**
     * Builds with any part unset, unlike the play-services builder, which throws unless register,
     * unregister and holder are all set.
     */
    public o_2 a() {
      return new o_2(this);
    }
  }
}
