/*
 * Collects property descriptors, turning away any whose key was listed through addOptions. The
 * items list is created on the first accepted add, so getItems returns null until then.
 */
package config;

import property.PropertyDescriptor2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ConfigItemList implements ValueHolder {
  private List items;
  private List prohibitionKeys = new ArrayList();

  public final void addItem(PropertyDescriptor2 descriptor) {
    // A descriptor whose key is blocked is dropped without any error.
    if (prohibitionKeys.contains(descriptor.getKey())) {
      return;
    }
    if (items == null) {
      items = new ArrayList();
    }
    items.add(descriptor);
  }

  public final void addOptions(String... options) {
    // Keys listed here also block every later addItem with that key.
    prohibitionKeys.addAll(Arrays.asList(options));
    if(items!=null){
      items.removeAll(prohibitionKeys);
    }
  }

  public final List getItems() {
    return items;
  }
}
