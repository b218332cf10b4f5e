// Stand-in for Minecraft's TranslatableContents: a translation key resolved through Language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key) implements ComponentContents {
    public String getKey() {
        return key;
    }

    @Override
    public String text() {
        return Language.getInstance().getOrDefault(key);
    }
}
