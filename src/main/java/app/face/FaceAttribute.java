/*
 * Holds one name, set at construction and never changed.
 */
package app.face;

/** Атрибут лица (или критерий качества) по имени, которое понимает сервер. */
public final class FaceAttribute {
  private final String name;

  public FaceAttribute(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
