// Stand-in (play-services): handle of an object wrapped to cross to the services app (see x5.d_2).
package x5;

public interface b_2 {
}
