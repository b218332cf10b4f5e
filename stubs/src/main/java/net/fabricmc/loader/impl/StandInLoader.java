// Stand-in for Fabric Loader's launcher: a Java agent that starts the real Mixin, applies every mod's mixin configs and calls the entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLoader {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "net/fabricmc/loader/impl/"};

    private StandInLoader() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        MixinBootstrap.init();
        for (JsonObject mod : mods) {
            // Each mixins entry must be a plain string here; Fabric Loader also accepts an object
            // with config and environment, which getAsString rejects.
            if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(c -> Mixins.addConfiguration(c.getAsString()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null) return null;
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                String dotted = name.replace('/', '.');
                return StandInMixinService.transformer().transformClassBytes(dotted, dotted, bytes);
            }
        });
        // Main and client entrypoints both run here and server ones never do, unlike Fabric
        // Loader, which picks client or server entrypoints by side.
        entrypoints(mods, "main", "onInitialize");
        entrypoints(mods, "client", "onInitializeClient");
    }

    private static void entrypoints(List<JsonObject> mods, String kind, String method) throws Exception {
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                Class<?> type = Class.forName(entry.getAsString(), true, ClassLoader.getSystemClassLoader());
                type.getMethod(method).invoke(type.getConstructor().newInstance());
            }
        }
    }
}
