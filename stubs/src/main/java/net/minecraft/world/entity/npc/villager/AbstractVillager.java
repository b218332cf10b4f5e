// Stand-in for Minecraft's AbstractVillager: a merchant with a trading player; a completed trade notifies it.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class AbstractVillager extends Mob {
    private Player tradingPlayer;

    public AbstractVillager(Level level) {
        super(EntityTypes.VILLAGER, level);
    }

    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    /** A completed trade: the trading player takes the result (the cost was paid into the trade slots) and the villager is notified. */
    public void trade(MerchantOffer offer) {
        tradingPlayer.addItem(offer.getResult().copy());
        notifyTrade(offer);
    }

    /**
     * Only counts the use; Minecraft also rewards trade experience.
     */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
    }
}
