// The example: does the host's part only. Started under the loader agent (see README), which has already
// applied the mod's mixins and called its entrypoints.

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/**
 * Runs the mod's slot tome through a vanilla anvil once, as a player would. It places a player
 * with 30 levels and puts the tome in the off hand. It feeds a diamond sword and the tome to the
 * anvil and takes the output. It then prints the sword's max_slots value and its tooltip.
 */
public class Example {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.getPlayerList().placeNewPlayer(player);
        // Thirty levels cover the tome's cost of 5 that AnvilTest expects.
        player.experienceLevel = 30;

        Item tome = BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse("evergrowthenchanting:slot_tome"));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(tome));
        System.out.println("Gave the player " + BuiltInRegistries.ITEM.wrapAsHolder(player.getOffhandItem().getItem()));

        AnvilMenu anvil = new AnvilMenu();
        anvil.getSlot(0).set(new ItemStack(Items.DIAMOND_SWORD));
        anvil.getSlot(1).set(player.getOffhandItem());
        // Slot 2 is the anvil's output; taking it through onTake is what charges the player and
        // clears the inputs, as AnvilTest checks.
        ItemStack sword = anvil.getSlot(2).getItem();
        anvil.onTake(player, sword);
        CompoundTag tag = sword.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // If the sword carries no max_slots key, getIntOr prints 2 instead.
        System.out.println("Upgraded sword max_slots: " + tag.getIntOr("evergrowthenchanting.max_slots", 2));

        System.out.println("Tooltip:");
        for (Component line : sword.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) {
            System.out.println(line.getString());
        }
    }
}
