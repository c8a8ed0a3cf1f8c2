/* Stand-in for the host (NeoForge): an object that carries data attachments; the default is made on first read. */
package net.neoforged.neoforge.attachment;

import java.util.Map;
import java.util.function.Supplier;

public interface IAttachmentHolder {
    Map<AttachmentType<?>, Object> attachments();

    default boolean hasData(AttachmentType<?> type) { return attachments().containsKey(type); }

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) { return hasData(type.get()); }

    @SuppressWarnings("unchecked")
    default <T> T getData(AttachmentType<T> type) {
        return (T) attachments().computeIfAbsent(type, t -> type.defaultValue.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    default <T> T setData(AttachmentType<T> type, T data) { return (T) attachments().put(type, data); }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    @SuppressWarnings("unchecked")
    default <T> T removeData(AttachmentType<T> type) { return (T) attachments().remove(type); }
}
