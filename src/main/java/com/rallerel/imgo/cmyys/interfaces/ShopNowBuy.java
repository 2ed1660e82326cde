/*
 * Callback contract handing a single shop item to an immediate purchase.
 */
package com.rallerel.imgo.cmyys.interfaces;

import com.rallerel.imgo.cmyys.vo.shop.ShopItemInfoVo;

public interface ShopNowBuy {
    void buy(ShopItemInfoVo shopItem);
}
