package com.milerel.kclientlibv60;

import pelbero.core.ParentNode;
import pelbero.items.BaseItemFactory;
import pelbero.items.ItemParent;
import pelbero.model.Item;

/**
 * Builds ColorMapper items that share the items array given to the constructor.
 */
class ItemFactory extends BaseItemFactory {
  
  TypedArrayPair[] items;

  public ItemFactory(int MinFunc, int MaxFunc, TypedArrayPair[] items) {
    super(MinFunc, MaxFunc);
    this.items = items;
  }
  @Override
  public Class getItemClass() {
    return ColorMapper.class;
  }

  @Override
  public Item create(ParentNode aParent) {
    // The parent is cast to ItemParent, so a ParentNode of any other type makes create throw.
    return createInstance((ItemParent)aParent);
  }

  @Override
  public Item createInstance(ItemParent aParent) {
    return new ColorMapper(aParent, items);
  }
}
