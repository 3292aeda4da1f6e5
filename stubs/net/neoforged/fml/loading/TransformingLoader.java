// Stand-in for NeoForge's mod loading: a system class loader passing the classes in class folders through Mixin.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.*;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public final class TransformingLoader extends ClassLoader {
    private IMixinTransformer transformer;

    public TransformingLoader(ClassLoader parent) {
        super(parent);
    }

    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null)
            return loaded;
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        // Classes that come from a jar are loaded by the parent with no mixin applied, whereas
        // NeoForge also transforms the game and mod classes it loads from jars; this loader and
        // its nested classes are likewise left to the parent.
        if (url == null || !url.getProtocol().equals("file") || name.startsWith(getClass().getName()))
            return super.loadClass(name, resolve);
        try (InputStream in = url.openStream()) {
            byte[] bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            try (InputStream toml = getParent().getResourceAsStream("META-INF/neoforge.mods.toml")) {
                // Any line of the form config = "…" anywhere in the mods.toml counts as a Mixin
                // config here, whatever table it sits in, whereas NeoForge reads these configs
                // only from the [[mixins]] entries.
                Matcher config = Pattern.compile("config\\s*=\\s*\"(.+)\"").matcher(new String(toml.readAllBytes()));
                while (config.find())
                    Mixins.addConfiguration(config.group(1));
            }
            Service.phases.accept(Phase.DEFAULT);
            transformer = Service.factory.createTransformer();
        }
        return transformer;
    }

    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        static IMixinTransformerFactory factory;
        static IConsumer<Phase> phases;

        public String getName() {
            return "TransformingLoader";
        }

        public boolean isValid() {
            return true;
        }

        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory transformerFactory)
                factory = transformerFactory;
            super.offer(internal);
        }

        public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
            super.wire(phase, phaseConsumer);
            phases = phaseConsumer;
        }

        protected ILogger createLogger(String name) {
            return new LoggerAdapterConsole(name);
        }

        public IClassProvider getClassProvider() {
            return this;
        }

        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        public IClassTracker getClassTracker() {
            return null;
        }

        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        public Collection<String> getPlatformAgents() {
            return List.of(ClientAgent.class.getName());
        }

        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        public InputStream getResourceAsStream(String name) {
            return getClass().getClassLoader().getResourceAsStream(name);
        }

        public URL[] getClassPath() {
            return new URL[0];
        }

        public Class<?> findClass(String name) throws ClassNotFoundException {
            return Class.forName(name);
        }

        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, getClass().getClassLoader());
        }

        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return findClass(name, initialize);
        }

        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true);
        }

        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null)
                    throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, readerFlags);
                return node;
            }
        }
    }

    /** A game client, with its integrated server: client mixins apply too. */
    public static final class ClientAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        public void init() {
        }

        public String getSideName() {
            return "CLIENT";
        }

        public Collection<IContainerHandle> getMixinContainers() {
            return null;
        }
    }

    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {
        }

        private final Map<IPropertyKey, Object> values = new HashMap<>();

        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        public <T> T getProperty(IPropertyKey key) {
            return getProperty(key, null);
        }

        public void setProperty(IPropertyKey key, Object value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(key, defaultValue);
        }

        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(key);
            return value == null ? defaultValue : value.toString();
        }
    }
}
