// Stand-in for the host platform's class: a data entity (an OperationResult here) to JSON of its fields and back.
package kd.bos.dataentity.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityType;

public class DataEntitySerializer {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The option is not read here, so every field is written; the platform's serializer follows
     * the option's settings instead.
     */
    public static String serializerToString(Object entity, DataEntitySerializerOption option) {
        return SerializationUtils.write(MAPPER, entity);
    }

    public static Object deSerializerFromString(String json, IDataEntityType type) {
        return SerializationUtils.read(MAPPER, json, ((DataEntityType) type).getJavaType());
    }
}
