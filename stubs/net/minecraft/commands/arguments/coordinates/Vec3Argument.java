/* Stand-in for the host (Minecraft): three coordinates, each absolute or relative (~) to the source; whole x and z numbers go to the block's centre. */
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    public static Vec3Argument vec3() { return new Vec3Argument(); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), reader.getCursor());
                reader.skip();
            }
            if (!reader.canRead() || reader.peek() == ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), reader.getCursor());
            relative[axis] = reader.peek() == '~';
            if (relative[axis]) reader.skip();
            int start = reader.getCursor();
            // A bare ~ with no number, as in ~ ~ ~, fails here because readDouble needs digits;
            // Minecraft reads it as offset zero and also accepts ^ local coordinates, which this
            // stub does not.
            values[axis] = reader.readDouble();
            boolean whole = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
            if (!relative[axis] && axis != 1 && whole) values[axis] += 0.5;
        }
        return new Coordinates(values, relative);
    }

    /** Parsed coordinates, resolved against the source's position when used. */
    public record Coordinates(double[] values, boolean[] relative) {
        public Vec3 resolve(Vec3 origin) {
            return new Vec3(values[0] + (relative[0] ? origin.x : 0), values[1] + (relative[1] ? origin.y : 0), values[2] + (relative[2] ? origin.z : 0));
        }
    }
}
