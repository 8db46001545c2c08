package app.options;

import androidx.lifecycle.r_2;

import org.json.JSONObject;

public class ResultHolder
{
  protected r_2 cached;
  protected r_2 primary;
  
  /**
   * getCached never returns null. getPrimary stays null until setJson is first called.
   */
  public r_2 getCached()
  {
    if (cached == null) {
      cached = new r_2();
    }
    if (cached.f() == null) {
      cached.l(new ThemeStyle.Builder().build());
    }
    return cached;
  }
  
  public r_2 getPrimary()
  {
    return primary;
  }
  
  public void setJson(JSONObject json)
  {
    if (primary == null) {
      primary = new r_2();
    }
    primary.l(json);
  }
}
