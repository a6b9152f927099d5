/*
 * Fluent wrapper around a single TextComponent. Each setter changes that component and returns the
 * builder, so calls can chain. build hands back the same instance, so further calls on the builder
 * still change a component already built. The commands use it to attach a suggest-command click
 * event to their syntax hints.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

@SuppressWarnings("SpellCheckingInspection")
public class ChatComponentBuilder {
    private final TextComponent textComponent;

    public ChatComponentBuilder() {
        this.textComponent = new TextComponent("");
    }

    public ChatComponentBuilder(String text) {
        this.textComponent = new TextComponent(text);
    }

    public ChatComponentBuilder setText(String text) {
        this.textComponent.setText(text);
        return this;
    }

    public ChatComponentBuilder addText(String text) {
        // Appends by rebuilding the text: text "ab" followed by addText("c") gives "abc".
        this.textComponent.setText(this.textComponent.getText() + text);
        return this;
    }

    public ChatComponentBuilder setActionAndValue(ClickEvent.Action action, String value) {
        // Replaces any earlier click event, since the component holds only one.
        this.textComponent.setClickEvent(new ClickEvent(action, value));
        return this;
    }

    public ChatComponentBuilder addExtra(TextComponent extra) {
        this.textComponent.addExtra(extra);
        return this;
    }

    public TextComponent build() {
        return this.textComponent;
    }
}
