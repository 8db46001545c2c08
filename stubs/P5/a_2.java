// Stand-in (play-services tasks): a continuation that maps a finished task to the next task's result.
package P5;

public interface a_2 {

  Object a(i_2 task) throws Exception;
}
