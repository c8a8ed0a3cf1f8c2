/* Stand-in for the host (Minecraft): a namespaced id argument such as minecraft:zombie. */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument id() { return new ResourceLocationArgument(); }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, ResourceLocation.class); }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier's unquoted read stops at ':' and '/', unlike Minecraft's id reader, so only
        // text before a colon is read.
        ResourceLocation id = ResourceLocation.tryParse(reader.readUnquotedString());
        if (id == null) throw new CommandSyntaxException("Invalid ID", reader.getString(), start);
        return id;
    }
}
