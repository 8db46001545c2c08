/*
 * Holds two LiveData values. getCached creates its LiveData on demand and fills it with a default
 * ThemeStyle whenever it is empty. primary is created only by setJson, so getPrimary returns null
 * until setJson has run.
 */
package app.options;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

public class ResultHolder
{
  protected MutableLiveData<ThemeStyle> cached;
  protected MutableLiveData<JSONObject> primary;
  
  public MutableLiveData<ThemeStyle> getCached()
  {
    if (cached == null) {
      cached = new MutableLiveData<>();
    }
    if (cached.getValue() == null) {
      cached.setValue(new ThemeStyle.Builder().build());
    }
    return cached;
  }
  
  public MutableLiveData<JSONObject> getPrimary()
  {
    return primary;
  }
  
  public void setJson(JSONObject json)
  {
    if (primary == null) {
      primary = new MutableLiveData<>();
    }
    primary.setValue(json);
  }
}
