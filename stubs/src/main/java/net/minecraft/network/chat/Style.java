// Stand-in for Minecraft's Style: colour, bold, italic and font, kept as given.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic, FontDescription font) {
    public static final Style EMPTY = new Style(null, false, false, null);

    public Style withColor(ChatFormatting color) { return new Style(color, bold, italic, font); }
    public Style withBold(Boolean bold) { return new Style(color, bold, italic, font); }
    public Style withItalic(Boolean italic) { return new Style(color, bold, italic, font); }
    public Style withFont(FontDescription font) { return new Style(color, bold, italic, font); }

    public Style applyFormat(ChatFormatting format) {
        // Formats other than bold and italic, such as underline, end up as the colour here,
        // whereas Minecraft sets their own flags.
        return format == ChatFormatting.BOLD ? withBold(true) : format == ChatFormatting.ITALIC ? withItalic(true) : withColor(format);
    }

    public ChatFormatting getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public FontDescription getFont() { return font; }
}
