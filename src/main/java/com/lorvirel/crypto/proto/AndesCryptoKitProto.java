/*
 * Defines four protocol buffer message types with their builders and the descriptors behind
 * reflection: three flat types holding byte strings (one also an int32), and CipherMaterialV2,
 * which nests one of each beside a byte field and a boolean. Input arrives through the static
 * parseFrom overloads or a nested readMessage, which reach each type's PARSER and its tag-reading
 * constructor. Output leaves through writeTo, whose length getSerializedSize computes and caches.
 * Empty bytes, zero and false are never written, so absent and default read back alike. The static
 * block at the bottom builds the descriptors that every getDescriptor call returns.
 */
package com.lorvirel.crypto.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holder for the four message classes and the static descriptor fields they read; because each
 * message's getDescriptor reads a static field of this class, the first reflective use of any
 * message triggers the static block at the bottom of this class.
 */
public final class AndesCryptoKitProto {

    /**
     * No extensions are declared in this class, so the body is empty and registering changes
     * nothing in the registry.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The cast selects the lite overload above instead of recursing into this one, so both
        // overloads end in the same empty body.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view implemented by both ServerMaterial and its Builder, so a caller can accept
     * either a finished message or one still being built.
     */
    public interface ServerMaterialOrBuilder extends
            MessageOrBuilder {

        ByteString getSymCipherDEK();

        ByteString getAsymCipherDEK();
    }

    /**
     * Immutable message with two byte fields numbered 1 and 2; an unset field holds
     * ByteString.EMPTY, never null, so getters can be used without checks.
     */
    public static final class ServerMaterial extends
            GeneratedMessageV3 implements
            ServerMaterialOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use ServerMaterial.newBuilder() to construct.
        public ServerMaterial(GeneratedMessageV3.Builder<?> builder) {
            // The base constructor takes the builder's unknown fields; the two byte fields are
            // copied afterwards by Builder.buildPartial, which is the only caller in this class.
            super(builder);
        }

        /**
         * Starting state for both DEFAULT_INSTANCE and the parsing constructor, which calls this
         * first so that fields missing from the input stay EMPTY rather than null.
         */
        private ServerMaterial() {
            symCipherDEK_ = ByteString.EMPTY;
            asymCipherDEK_ = ByteString.EMPTY;
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // Holds whatever fields the parser did not recognise; writeTo, getSerializedSize,
            // equals and hashCode all include it, so unrecognised data survives a parse and
            // rewrite unchanged.
            return this.unknownFields;
        }

        /**
         * Parsing constructor used by PARSER: it reads tag after tag until the end of input,
         * storing known fields and collecting the rest as unknown fields; it does not check
         * initialization, which AbstractParser does after it returns.
         */
        public ServerMaterial(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as number times 8 plus type;
                    // readTag returns 0 when the input is exhausted, which is how the loop
                    // normally ends.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2, a length-delimited value: 1 * 8 + 2
                        // = 10. If field 1 appears twice in the input, the later value replaces
                        // the earlier one.
                        case 10: {

                            symCipherDEK_ = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited: 2 * 8 + 2 = 18.
                        case 18: {

                            asymCipherDEK_ = input.readBytes();
                            break;
                        }
                        // Any other tag, including field 1 sent with a different wire type such as
                        // tag 8, is kept in the unknown set; the call returns false on an
                        // end-group tag, which also ends the loop.
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this half-filled object lets a caller recover the fields read before
                // the failure through getUnfinishedMessage; Builder.mergeFrom uses exactly that.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped so the constructor declares only
                // InvalidProtocolBufferException, again carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Running in finally means the unknown fields gathered so far are stored on both
                // the success and failure paths, so an unfinished message still carries them.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Reading this static field of the outer class forces its static block to have run, so
            // the descriptor is ready before it is returned.
            return AndesCryptoKitProto.serverMaterialDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The shared table binds field accessors to the message and builder classes on first
            // use; later calls find it already initialised and return it directly.
            return AndesCryptoKitProto.serverMaterialFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ServerMaterial.class, ServerMaterial.Builder.class);
        }

        /**
         * Field numbers must match the tags in the parsing constructor and the numbers passed to
         * writeTo and computeBytesSize; hashCode also mixes them in.
         */
        public static final int SYMCIPHERDEK_FIELD_NUMBER = 1;
        private ByteString symCipherDEK_;

        @Override
        public ByteString getSymCipherDEK() {
            return symCipherDEK_;
        }

        public static final int ASYMCIPHERDEK_FIELD_NUMBER = 2;
        private ByteString asymCipherDEK_;

        @Override
        public ByteString getAsymCipherDEK() {
            return asymCipherDEK_;
        }

        /**
         * Tri-state cache of the initialization check: -1 means not yet computed, 1 means
         * initialized, 0 means not.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // This type declares no required fields, so there is nothing to check; the first call
            // caches 1 and later calls return through the first branch.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in field-number order and skipped when empty, matching the proto3
            // rule that a default value is not sent; the same conditions must appear in
            // getSerializedSize or the computed length will disagree with the bytes written.
            if (!symCipherDEK_.isEmpty()) {
                output.writeBytes(1, symCipherDEK_);
            }
            if (!asymCipherDEK_.isEmpty()) {
                output.writeBytes(2, asymCipherDEK_);
            }
            // Unknown fields go last so data this type does not model is written back out
            // unchanged after a round trip.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize starts at -1 in the base class; caching is sound because none of this
            // message's methods reassign its fields after construction.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!symCipherDEK_.isEmpty()) {
                // A byte field costs one tag byte, a varint length and the bytes themselves; for a
                // 32-byte value that is 1 + 1 + 32 = 34, and for a 200-byte value 1 + 2 + 200 =
                // 203 because lengths of 128 or more need two varint bytes.
                size += CodedOutputStream
                        .computeBytesSize(1, symCipherDEK_);
            }
            if (!asymCipherDEK_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(2, asymCipherDEK_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Same object short-circuits; for a ServerMaterial the two byte fields and the unknown
            // fields must all be equal.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ServerMaterial)) {
                // Objects of any other class are handed to the inherited comparison instead of
                // being rejected here.
                return super.equals(obj);
            }
            ServerMaterial other = (ServerMaterial) obj;

            if (!getSymCipherDEK()
                    .equals(other.getSymCipherDEK())) {
                return false;
            }
            if (!getAsymCipherDEK()
                    .equals(other.getAsymCipherDEK())) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // memoizedHashCode starts at 0, so 0 means not yet computed; if the mix ever came out
            // as exactly 0 it would simply be recomputed on each call with the same result.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Each step multiplies the running value and adds the next ingredient: descriptor hash
            // with 19, then for each field its number with 37 and its value's hash with 53, and
            // finally the unknown fields with 29; equal messages therefore hash equally, as equals
            // requires.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + SYMCIPHERDEK_FIELD_NUMBER;
            hash = (53 * hash) + getSymCipherDEK().hashCode();
            hash = (37 * hash) + ASYMCIPHERDEK_FIELD_NUMBER;
            hash = (53 * hash) + getAsymCipherDEK().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static ServerMaterial parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            // All static parse overloads go through PARSER, which fails with
            // InvalidProtocolBufferException on malformed input instead of returning a partial
            // message.
            return PARSER.parseFrom(data);
        }

        public static ServerMaterial parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMaterial parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Parses the whole ByteString as one message; the same field repeated inside it
            // follows the last-value-wins rule of the parsing constructor.
            return PARSER.parseFrom(data);
        }

        public static ServerMaterial parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMaterial parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Byte-array form of the same parse; the array is read as a single complete message.
            return PARSER.parseFrom(data);
        }

        public static ServerMaterial parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ServerMaterial parseFrom(java.io.InputStream input)
                throws IOException {
            // Reads the stream as one message; parseWithIOException lets genuine stream failures
            // surface as IOException rather than as a protocol exception.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ServerMaterial parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ServerMaterial parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            // Expects a varint length prefix before the message, so several messages can sit back
            // to back in one stream; the library returns null when the stream is already at its
            // end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ServerMaterial parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ServerMaterial parseFrom(
                CodedInputStream input)
                throws IOException {
            // Reads from the coded stream's current position until its end or current limit, where
            // readTag yields 0.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ServerMaterial parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            // Same as the static newBuilder, returning an empty builder.
            return newBuilder();
        }

        public static Builder newBuilder() {
            // The default instance's toBuilder takes its shortcut and returns a fresh builder with
            // every field EMPTY.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ServerMaterial prototype) {
            // Starts from an empty builder and merges the prototype in, so only the prototype's
            // non-empty fields and its unknown fields are copied.
            return DEFAULT_INSTANCE.toBuilder().mergeServerMaterial(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so it skips the merge; any other instance
            // is merged into a fresh builder.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeServerMaterial(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // A builder created with a parent reports its changes upward through onChanged, which
            // is how an enclosing builder learns that a nested one was edited.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of ServerMaterial; setters replace field values and build or
         * buildPartial snapshots them into a new immutable message, leaving the builder usable
         * afterwards.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                ServerMaterialOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AndesCryptoKitProto.serverMaterialDescriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AndesCryptoKitProto.serverMaterialFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ServerMaterial.class, Builder.class);
            }

            // Construct using AndesCryptoKitProto.ServerMaterial.newBuilder()
            public Builder() {
                // This type has no message-typed fields, so there are no nested field builders to
                // create and the call has no effect whichever way the flag is set.
                maybeForceBuilderInitialization();
            }

            public Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    // no field builders are created eagerly
                }
            }

            @Override
            public Builder clear() {
                // The base clear resets the unknown-field set; the two byte fields are then put
                // back to EMPTY, matching a new builder.
                super.clear();
                symCipherDEK_ = ByteString.EMPTY;

                asymCipherDEK_ = ByteString.EMPTY;

                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return AndesCryptoKitProto.serverMaterialDescriptor;
            }

            @Override
            public ServerMaterial getDefaultInstanceForType() {
                return ServerMaterial.getDefaultInstance();
            }

            @Override
            public ServerMaterial build() {
                // Because isInitialized always returns true for this type, build never throws here
                // and behaves like buildPartial.
                ServerMaterial result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ServerMaterial buildPartial() {
                // ByteString values are immutable, so the message can share the builder's
                // references; later setter calls replace the builder's references rather than
                // change the built message.
                ServerMaterial result = new ServerMaterial(this);
                result.symCipherDEK_ = symCipherDEK_;
                result.asymCipherDEK_ = asymCipherDEK_;
                // onBuilt marks the builder clean so that the next change notifies a parent
                // builder again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // Produces a separate builder holding the same values, so edits to the copy do not
                // reach this one.
                return super.clone();
            }

            @Override
            public Builder J(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass J with the same arguments, returning this Builder
                // type so calls can be chained.
                return super.J(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                // Reflective clear of one field, delegated to the base class and returned as this
                // Builder type.
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                // Delegated to the base class; the override only narrows the return type.
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                // Delegated to the base class; the override only narrows the return type for
                // chaining.
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder t(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass t with the same arguments, returning this Builder
                // type.
                return super.t(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // A ServerMaterial takes the typed merge below; any other message goes through the
                // base class's reflective merge, which works field by field over the descriptor.
                if (other instanceof ServerMaterial) {
                    return mergeServerMaterial((ServerMaterial) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Proto3 merge: a field of other replaces this builder's value only when it is not the
             * shared EMPTY instance. Example: builder has sym=A, asym=B; other has sym=C and asym
             * empty; the result is sym=C, asym=B. A merge therefore cannot reset a field to empty;
             * use the clear methods for that.
             */
            public Builder mergeServerMaterial(ServerMaterial other) {
                // Merging the default instance copies nothing, so the identity check returns early
                // without calling onChanged.
                if (other == ServerMaterial.getDefaultInstance()) {
                    return this;
                }
                if (other.getSymCipherDEK() != ByteString.EMPTY) {
                    setSymCipherDEK(other.getSymCipherDEK());
                }
                if (other.getAsymCipherDEK() != ByteString.EMPTY) {
                    setAsymCipherDEK(other.getAsymCipherDEK());
                }
                // Unknown fields of other are added to the builder's own rather than replacing
                // them.
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // No required fields exist, so a builder is always ready to build.
                return true;
            }

            /**
             * Parses one message from the stream and merges it in; if parsing fails, the fields
             * read before the failure are still merged by the finally block before the exception
             * propagates, so the builder may hold partial data afterwards.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ServerMaterial parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ServerMaterial) e.getUnfinishedMessage();
                    // unwrapIOException hands back the underlying IOException when the protocol
                    // exception wraps one, so stream failures keep their original type.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        // The null check covers an exception that carried no unfinished message;
                        // merging happens on both the success and failure paths.
                        mergeServerMaterial(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Current value of field 1; starts as EMPTY and is never null because the setter
             * rejects null.
             */
            public ByteString symCipherDEK_ = ByteString.EMPTY;

            @Override
            public ByteString getSymCipherDEK() {
                return symCipherDEK_;
            }

            /**
             * Rejects null because getSymCipherDEK, writeTo and getSerializedSize dereference the
             * value; onChanged then notifies any parent builder.
             */
            public Builder setSymCipherDEK(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                symCipherDEK_ = value;
                onChanged();
                return this;
            }

            public Builder clearSymCipherDEK() {

                // The default instance's value is EMPTY, so this returns the field to its unset
                // state.
                symCipherDEK_ = ServerMaterial.getDefaultInstance().getSymCipherDEK();
                onChanged();
                return this;
            }

            /**
             * Current value of field 2; the same non-null rule applies as for field 1.
             */
            public ByteString asymCipherDEK_ = ByteString.EMPTY;

            @Override
            public ByteString getAsymCipherDEK() {
                return asymCipherDEK_;
            }

            /**
             * Null is rejected for the same reason as setSymCipherDEK; any other value, including
             * an empty one, is stored as given.
             */
            public Builder setAsymCipherDEK(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                asymCipherDEK_ = value;
                onChanged();
                return this;
            }

            public Builder clearAsymCipherDEK() {

                // Resets field 2 to the default instance's EMPTY value and notifies any parent.
                asymCipherDEK_ = ServerMaterial.getDefaultInstance().getAsymCipherDEK();
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces the whole unknown-field set through the base class's proto3 setter.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Combines the given unknown fields with those already held, instead of replacing
                // them.
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * Shared instance with every field EMPTY; toBuilder and the merge methods compare against
         * it by identity, and CipherMaterialV2 getters return it when a nested message is absent.
         */
        public static final ServerMaterial DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ServerMaterial();
        }

        public static ServerMaterial getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Single parser for the type: parsePartialFrom runs the parsing constructor without an
         * initialization check, and the inherited parseFrom methods add that check on top.
         */
        public static final Parser<ServerMaterial>
                PARSER = new AbstractParser<ServerMaterial>() {
            @Override
            public ServerMaterial parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // A fresh object per call, so parsed messages never share state with one another.
                return new ServerMaterial(input, extensionRegistry);
            }
        };

        public static Parser<ServerMaterial> parser() {
            // Handed to CodedInputStream.readMessage when CipherMaterialV2 parses its nested field
            // 2.
            return PARSER;
        }

        @Override
        public Parser<ServerMaterial> getParserForType() {
            return PARSER;
        }

        @Override
        public ServerMaterial getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Read-only view shared by ClientMaterial and its Builder.
     */
    public interface ClientMaterialOrBuilder extends
            MessageOrBuilder {

        ByteString getKeystoreCipherDEK();

        ByteString getSeCipherDEK();

        ByteString getSha256DEK();
    }

    /**
     * Immutable message with three byte fields numbered 1 to 3, each EMPTY when unset and never
     * null.
     */
    public static final class ClientMaterial extends
            GeneratedMessageV3 implements
            ClientMaterialOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use ClientMaterial.newBuilder() to construct.
        public ClientMaterial(GeneratedMessageV3.Builder<?> builder) {
            // The base constructor copies the builder's unknown fields; Builder.buildPartial
            // assigns the three byte fields afterwards.
            super(builder);
        }

        /**
         * All three fields start as EMPTY so anything missing from parsed input reads as empty
         * rather than null.
         */
        private ClientMaterial() {
            keystoreCipherDEK_ = ByteString.EMPTY;
            seCipherDEK_ = ByteString.EMPTY;
            sha256DEK_ = ByteString.EMPTY;
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // Unknown fields gathered by the parsing constructor or copied from the builder.
            return this.unknownFields;
        }

        /**
         * Reads tags until readTag returns 0, storing fields 1 to 3 and keeping everything else as
         * unknown fields; initialization is checked later by the parser, not here.
         */
        public ClientMaterial(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1, length-delimited (1 * 8 + 2); a repeated occurrence
                        // overwrites the earlier value.
                        case 10: {

                            keystoreCipherDEK_ = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited (2 * 8 + 2).
                        case 18: {

                            seCipherDEK_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited: 3 * 8 + 2 = 26.
                        case 26: {

                            sha256DEK_ = input.readBytes();
                            break;
                        }
                        // Unrecognised tags, or known numbers with an unexpected wire type, are
                        // saved as unknown fields; an end-group tag makes the call return false
                        // and stops the loop.
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial object travels with the exception so a caller can still read fields
                // 1 to 3 that arrived before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped into the one exception type this constructor
                // declares.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Stored in finally so both normal and failed parses leave the collected unknown
                // fields on the object.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Returns the outer class's static descriptor, forcing its static block to run first.
            return AndesCryptoKitProto.clientMaterialDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds reflective accessors for this message and its builder the first time it is
            // requested.
            return AndesCryptoKitProto.clientMaterialFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ClientMaterial.class, ClientMaterial.Builder.class);
        }

        /**
         * Field numbers 1 to 3 must match the parse tags, the writeTo numbers and the hashCode
         * mixing.
         */
        public static final int KEYSTORECIPHERDEK_FIELD_NUMBER = 1;
        private ByteString keystoreCipherDEK_;

        @Override
        public ByteString getKeystoreCipherDEK() {
            return keystoreCipherDEK_;
        }

        public static final int SECIPHERDEK_FIELD_NUMBER = 2;
        private ByteString seCipherDEK_;

        @Override
        public ByteString getSeCipherDEK() {
            return seCipherDEK_;
        }

        public static final int SHA256DEK_FIELD_NUMBER = 3;
        private ByteString sha256DEK_;

        @Override
        public ByteString getSha256DEK() {
            return sha256DEK_;
        }

        /**
         * -1 means unchecked, 1 initialized, 0 not initialized.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // No required fields, so the first call stores 1 and every later call takes the cached
            // branch.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Writes the three fields in number order, each only when non-empty; getSerializedSize
            // applies the same tests so that its count matches the bytes written.
            if (!keystoreCipherDEK_.isEmpty()) {
                output.writeBytes(1, keystoreCipherDEK_);
            }
            if (!seCipherDEK_.isEmpty()) {
                output.writeBytes(2, seCipherDEK_);
            }
            if (!sha256DEK_.isEmpty()) {
                output.writeBytes(3, sha256DEK_);
            }
            // Unknown fields are appended last so that data this type does not model round-trips.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Returns the cached length once computed; the fields are fixed after construction, so
            // the cache cannot go stale.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // Example: a 16-byte field 1, an empty field 2 and a 32-byte field 3 give (1 + 1 + 16)
            // + 0 + (1 + 1 + 32) = 52 bytes before unknown fields.
            if (!keystoreCipherDEK_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(1, keystoreCipherDEK_);
            }
            if (!seCipherDEK_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(2, seCipherDEK_);
            }
            if (!sha256DEK_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(3, sha256DEK_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Same object is equal; another ClientMaterial must match in all three fields and in
            // unknown fields.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClientMaterial)) {
                // Instances of other classes are left to the inherited comparison.
                return super.equals(obj);
            }
            ClientMaterial other = (ClientMaterial) obj;

            if (!getKeystoreCipherDEK()
                    .equals(other.getKeystoreCipherDEK())) {
                return false;
            }
            if (!getSeCipherDEK()
                    .equals(other.getSeCipherDEK())) {
                return false;
            }
            if (!getSha256DEK()
                    .equals(other.getSha256DEK())) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Zero is the not-yet-computed marker, so the hash is computed once and then reused.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes the descriptor hash, then each field number and value in order, then unknown
            // fields, using the same multipliers as the other types in this class.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + KEYSTORECIPHERDEK_FIELD_NUMBER;
            hash = (53 * hash) + getKeystoreCipherDEK().hashCode();
            hash = (37 * hash) + SECIPHERDEK_FIELD_NUMBER;
            hash = (53 * hash) + getSeCipherDEK().hashCode();
            hash = (37 * hash) + SHA256DEK_FIELD_NUMBER;
            hash = (53 * hash) + getSha256DEK().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static ClientMaterial parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one complete message through PARSER.
            return PARSER.parseFrom(data);
        }

        public static ClientMaterial parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientMaterial parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Parses a whole ByteString; malformed data raises InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
        }

        public static ClientMaterial parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientMaterial parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Byte-array form; the array must hold exactly one message.
            return PARSER.parseFrom(data);
        }

        public static ClientMaterial parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientMaterial parseFrom(java.io.InputStream input)
                throws IOException {
            // Reads the entire stream as one message, letting I/O failures surface as IOException.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ClientMaterial parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientMaterial parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            // Reads a varint length, then that many bytes; the library returns null if the stream
            // ends before any byte is read.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ClientMaterial parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClientMaterial parseFrom(
                CodedInputStream input)
                throws IOException {
            // Reads from the coded stream until its end or current limit.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ClientMaterial parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            // Returns an empty builder, same as the static newBuilder.
            return newBuilder();
        }

        public static Builder newBuilder() {
            // The default instance's toBuilder returns a fresh builder without merging anything.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClientMaterial prototype) {
            // Copies only the prototype's non-empty fields and its unknown fields into a fresh
            // builder.
            return DEFAULT_INSTANCE.toBuilder().mergeClientMaterial(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance skips the merge; other instances are merged into a new builder.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeClientMaterial(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // Links the new builder to a parent so edits are reported upward through onChanged.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of ClientMaterial; it keeps three byte fields and builds immutable
         * snapshots of them.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                ClientMaterialOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AndesCryptoKitProto.clientMaterialDescriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AndesCryptoKitProto.clientMaterialFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ClientMaterial.class, Builder.class);
            }

            // Construct using AndesCryptoKitProto.ClientMaterial.newBuilder()
            public Builder() {
                // With only byte fields there is nothing to initialise eagerly, so this has no
                // effect.
                maybeForceBuilderInitialization();
            }

            public Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    // no field builders are created eagerly
                }
            }

            @Override
            public Builder clear() {
                // Resets unknown fields through the base class, then sets each of the three byte
                // fields back to EMPTY.
                super.clear();
                keystoreCipherDEK_ = ByteString.EMPTY;

                seCipherDEK_ = ByteString.EMPTY;

                sha256DEK_ = ByteString.EMPTY;

                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return AndesCryptoKitProto.clientMaterialDescriptor;
            }

            @Override
            public ClientMaterial getDefaultInstanceForType() {
                return ClientMaterial.getDefaultInstance();
            }

            @Override
            public ClientMaterial build() {
                // isInitialized is always true for this type, so this never throws and matches
                // buildPartial.
                ClientMaterial result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ClientMaterial buildPartial() {
                // The ByteString references are shared with the new message; because setters swap
                // references, later builder edits do not reach it.
                ClientMaterial result = new ClientMaterial(this);
                result.keystoreCipherDEK_ = keystoreCipherDEK_;
                result.seCipherDEK_ = seCipherDEK_;
                result.sha256DEK_ = sha256DEK_;
                // Marks the builder clean so the next change reaches a parent builder.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // Returns a separate builder carrying the same field values.
                return super.clone();
            }

            @Override
            public Builder J(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass J with the same arguments, typed as this Builder.
                return super.J(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                // Reflective field clear handled by the base class.
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                // Handled entirely by the base class.
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                // Handled by the base class; the override only narrows the return type.
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder t(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass t with the same arguments, typed as this Builder.
                return super.t(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Typed fast path for ClientMaterial; other messages are merged reflectively by
                // the base class.
                if (other instanceof ClientMaterial) {
                    return mergeClientMaterial((ClientMaterial) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Each field of other overrides the builder's value unless it is the shared EMPTY
             * instance. Example: builder holds fields 1, 2, 3 = A, B, C and other holds 1 = X and
             * 3 = Y with field 2 empty; the result is X, B, Y. Unknown fields are combined.
             */
            public Builder mergeClientMaterial(ClientMaterial other) {
                // The default instance carries nothing, so the method returns without notifying a
                // parent.
                if (other == ClientMaterial.getDefaultInstance()) {
                    return this;
                }
                if (other.getKeystoreCipherDEK() != ByteString.EMPTY) {
                    setKeystoreCipherDEK(other.getKeystoreCipherDEK());
                }
                if (other.getSeCipherDEK() != ByteString.EMPTY) {
                    setSeCipherDEK(other.getSeCipherDEK());
                }
                if (other.getSha256DEK() != ByteString.EMPTY) {
                    setSha256DEK(other.getSha256DEK());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Parsed message is merged in finally, so after a failure the builder still gains
                // whatever fields were read before it.
                ClientMaterial parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientMaterial) e.getUnfinishedMessage();
                    // Rethrows the wrapped IOException when there is one, otherwise the protocol
                    // exception itself.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeClientMaterial(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder copy of field 1; EMPTY by default and never null.
             */
            public ByteString keystoreCipherDEK_ = ByteString.EMPTY;

            @Override
            public ByteString getKeystoreCipherDEK() {
                return keystoreCipherDEK_;
            }

            /**
             * Null is rejected so later getter and serialization calls can use the value without
             * checks.
             */
            public Builder setKeystoreCipherDEK(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                keystoreCipherDEK_ = value;
                onChanged();
                return this;
            }

            public Builder clearKeystoreCipherDEK() {

                // Resets field 1 to the default instance's EMPTY value.
                keystoreCipherDEK_ = ClientMaterial.getDefaultInstance().getKeystoreCipherDEK();
                onChanged();
                return this;
            }

            public ByteString seCipherDEK_ = ByteString.EMPTY;

            @Override
            public ByteString getSeCipherDEK() {
                return seCipherDEK_;
            }

            /**
             * Same null rule as the other byte setters; then notifies any parent builder.
             */
            public Builder setSeCipherDEK(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                seCipherDEK_ = value;
                onChanged();
                return this;
            }

            public Builder clearSeCipherDEK() {

                // Resets field 2 to EMPTY and reports the change.
                seCipherDEK_ = ClientMaterial.getDefaultInstance().getSeCipherDEK();
                onChanged();
                return this;
            }

            public ByteString sha256DEK_ = ByteString.EMPTY;

            @Override
            public ByteString getSha256DEK() {
                return sha256DEK_;
            }

            /**
             * Stores the given bytes unchanged; this method does not check their length or
             * content.
             */
            public Builder setSha256DEK(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                sha256DEK_ = value;
                onChanged();
                return this;
            }

            public Builder clearSha256DEK() {

                // Resets field 3 to EMPTY and reports the change.
                sha256DEK_ = ClientMaterial.getDefaultInstance().getSha256DEK();
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces the unknown-field set via the base proto3 setter.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Adds to, rather than replaces, the existing unknown fields.
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * All-empty shared instance used for identity shortcuts and returned by CipherMaterialV2
         * when its field 1 is absent.
         */
        public static final ClientMaterial DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ClientMaterial();
        }

        public static ClientMaterial getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The parser that every static parse method and CipherMaterialV2's nested read use; it
         * builds through the parsing constructor.
         */
        public static final Parser<ClientMaterial>
                PARSER = new AbstractParser<ClientMaterial>() {
            @Override
            public ClientMaterial parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Each parse makes a new object, leaving DEFAULT_INSTANCE untouched.
                return new ClientMaterial(input, extensionRegistry);
            }
        };

        public static Parser<ClientMaterial> parser() {
            return PARSER;
        }

        @Override
        public Parser<ClientMaterial> getParserForType() {
            return PARSER;
        }

        @Override
        public ClientMaterial getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Read-only view shared by RemoteAttestation and its Builder.
     */
    public interface RemoteAttestationOrBuilder extends
            MessageOrBuilder {

        ByteString getNonce();

        ByteString getQuote();

        ByteString getPemPckCertificate();

        ByteString getPckCrl();

        ByteString getTcbInfoJson();

        ByteString getQeIdentityJson();

        ByteString getMrEnclave();

        ByteString getMrsigner();

        int getStatus();
    }

    /**
     * Immutable message with eight byte fields numbered 1 to 8 and an int32 numbered 9; bytes
     * default to EMPTY and the int to 0.
     */
    public static final class RemoteAttestation extends
            GeneratedMessageV3 implements
            RemoteAttestationOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use RemoteAttestation.newBuilder() to construct.
        public RemoteAttestation(GeneratedMessageV3.Builder<?> builder) {
            // Base constructor copies unknown fields; the nine values are assigned by
            // Builder.buildPartial.
            super(builder);
        }

        /**
         * Defaults that the parsing constructor starts from, so any field absent in the input
         * reads as EMPTY or 0.
         */
        private RemoteAttestation() {
            nonce_ = ByteString.EMPTY;
            quote_ = ByteString.EMPTY;
            pemPckCertificate_ = ByteString.EMPTY;
            pckCrl_ = ByteString.EMPTY;
            tcbInfoJson_ = ByteString.EMPTY;
            qeIdentityJson_ = ByteString.EMPTY;
            mrEnclave_ = ByteString.EMPTY;
            mrsigner_ = ByteString.EMPTY;
            status_ = 0;
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // Unknown fields kept from parsing or from the builder, written back by writeTo.
            return this.unknownFields;
        }

        /**
         * Reads tags until 0, storing the nine known fields and keeping the rest as unknown
         * fields.
         */
        public RemoteAttestation(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // The eight byte fields use tags 10, 18, 26, 34, 42, 50, 58 and 66, i.e.
                        // field number times 8 plus wire type 2; this one is field 1.
                        case 10: {

                            nonce_ = input.readBytes();
                            break;
                        }
                        case 18: {

                            quote_ = input.readBytes();
                            break;
                        }
                        case 26: {

                            pemPckCertificate_ = input.readBytes();
                            break;
                        }
                        // 4 * 8 + 2 = 34, field 4.
                        case 34: {

                            pckCrl_ = input.readBytes();
                            break;
                        }
                        // 5 * 8 + 2 = 42, field 5.
                        case 42: {

                            tcbInfoJson_ = input.readBytes();
                            break;
                        }
                        // 6 * 8 + 2 = 50, field 6.
                        case 50: {

                            qeIdentityJson_ = input.readBytes();
                            break;
                        }
                        // 7 * 8 + 2 = 58, field 7.
                        case 58: {

                            mrEnclave_ = input.readBytes();
                            break;
                        }
                        // 8 * 8 + 2 = 66, field 8.
                        case 66: {

                            mrsigner_ = input.readBytes();
                            break;
                        }
                        // Tag 72 is field 9 with wire type 0, a varint: 9 * 8 + 0 = 72. Field 9
                        // arriving as length-delimited (tag 74) would go to the unknown set
                        // instead.
                        case 72: {

                            status_ = input.readInt32();
                            break;
                        }
                        // Unrecognised tags are kept as unknown fields; an end-group tag stops the
                        // loop.
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial object, with whatever fields were read, travels with the exception.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped, carrying the same partial object.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so the collected unknown fields are always
                // attached.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Reads the outer class's static descriptor, triggering its static block if needed.
            return AndesCryptoKitProto.remoteAttestationDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Accessor table bound to this message and its builder on first use.
            return AndesCryptoKitProto.remoteAttestationFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RemoteAttestation.class, RemoteAttestation.Builder.class);
        }

        /**
         * Field numbers 1 to 9 must stay aligned with the parse tags, writeTo, getSerializedSize
         * and hashCode.
         */
        public static final int NONCE_FIELD_NUMBER = 1;
        private ByteString nonce_;

        @Override
        public ByteString getNonce() {
            return nonce_;
        }

        public static final int QUOTE_FIELD_NUMBER = 2;
        private ByteString quote_;

        @Override
        public ByteString getQuote() {
            return quote_;
        }

        public static final int PEMPCKCERTIFICATE_FIELD_NUMBER = 3;
        private ByteString pemPckCertificate_;

        @Override
        public ByteString getPemPckCertificate() {
            return pemPckCertificate_;
        }

        public static final int PCKCRL_FIELD_NUMBER = 4;
        private ByteString pckCrl_;

        @Override
        public ByteString getPckCrl() {
            return pckCrl_;
        }

        public static final int TCBINFOJSON_FIELD_NUMBER = 5;
        private ByteString tcbInfoJson_;

        @Override
        public ByteString getTcbInfoJson() {
            return tcbInfoJson_;
        }

        public static final int QEIDENTITYJSON_FIELD_NUMBER = 6;
        private ByteString qeIdentityJson_;

        @Override
        public ByteString getQeIdentityJson() {
            return qeIdentityJson_;
        }

        public static final int MRENCLAVE_FIELD_NUMBER = 7;
        private ByteString mrEnclave_;

        @Override
        public ByteString getMrEnclave() {
            return mrEnclave_;
        }

        public static final int MRSIGNER_FIELD_NUMBER = 8;
        private ByteString mrsigner_;

        @Override
        public ByteString getMrsigner() {
            return mrsigner_;
        }

        public static final int STATUS_FIELD_NUMBER = 9;
        /**
         * Zero doubles as unset: a status of 0 is neither written nor distinguishable from a
         * missing one after parsing.
         */
        private int status_;

        @Override
        public int getStatus() {
            return status_;
        }

        /**
         * -1 unchecked, 1 initialized, 0 not.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // No required fields, so the check passes on the first call and is cached.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Writes fields 1 to 9 in order, skipping empty bytes and a zero status;
            // getSerializedSize must test the same conditions.
            if (!nonce_.isEmpty()) {
                output.writeBytes(1, nonce_);
            }
            if (!quote_.isEmpty()) {
                output.writeBytes(2, quote_);
            }
            if (!pemPckCertificate_.isEmpty()) {
                output.writeBytes(3, pemPckCertificate_);
            }
            if (!pckCrl_.isEmpty()) {
                output.writeBytes(4, pckCrl_);
            }
            if (!tcbInfoJson_.isEmpty()) {
                output.writeBytes(5, tcbInfoJson_);
            }
            if (!qeIdentityJson_.isEmpty()) {
                output.writeBytes(6, qeIdentityJson_);
            }
            if (!mrEnclave_.isEmpty()) {
                output.writeBytes(7, mrEnclave_);
            }
            if (!mrsigner_.isEmpty()) {
                output.writeBytes(8, mrsigner_);
            }
            // Written as a signed varint: 1 costs two bytes with the tag, while any negative value
            // costs eleven because int32 negatives are sign-extended to ten varint bytes.
            if (status_ != 0) {
                output.writeInt32(9, status_);
            }
            // Unknown fields go last, after all known fields.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first computation; valid because the fields are fixed once built.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // Example: a 1000-byte field 2 costs 1 + 2 + 1000 = 1003, since its length needs two
            // varint bytes; a 20-byte field 1 costs 1 + 1 + 20 = 22.
            if (!nonce_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(1, nonce_);
            }
            if (!quote_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(2, quote_);
            }
            if (!pemPckCertificate_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(3, pemPckCertificate_);
            }
            if (!pckCrl_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, pckCrl_);
            }
            if (!tcbInfoJson_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(5, tcbInfoJson_);
            }
            if (!qeIdentityJson_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(6, qeIdentityJson_);
            }
            if (!mrEnclave_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(7, mrEnclave_);
            }
            if (!mrsigner_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(8, mrsigner_);
            }
            // computeInt32Size includes the tag, so status 5 adds 2 and status -1 adds 11.
            if (status_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(9, status_);
            }
            // Adds the unknown fields so the total matches everything writeTo emits.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Same object is equal; otherwise all nine fields and the unknown fields must match.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RemoteAttestation)) {
                // Other classes go to the inherited comparison.
                return super.equals(obj);
            }
            RemoteAttestation other = (RemoteAttestation) obj;

            if (!getNonce()
                    .equals(other.getNonce())) {
                return false;
            }
            if (!getQuote()
                    .equals(other.getQuote())) {
                return false;
            }
            if (!getPemPckCertificate()
                    .equals(other.getPemPckCertificate())) {
                return false;
            }
            if (!getPckCrl()
                    .equals(other.getPckCrl())) {
                return false;
            }
            if (!getTcbInfoJson()
                    .equals(other.getTcbInfoJson())) {
                return false;
            }
            if (!getQeIdentityJson()
                    .equals(other.getQeIdentityJson())) {
                return false;
            }
            if (!getMrEnclave()
                    .equals(other.getMrEnclave())) {
                return false;
            }
            if (!getMrsigner()
                    .equals(other.getMrsigner())) {
                return false;
            }
            // The int field is compared by value, unlike the byte fields which use
            // ByteString.equals.
            if (getStatus()
                    != other.getStatus()) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Zero marks the hash as not yet computed.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // The status is added directly as its int value after multiplying by 53, while each
            // byte field contributes its ByteString hash.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + NONCE_FIELD_NUMBER;
            hash = (53 * hash) + getNonce().hashCode();
            hash = (37 * hash) + QUOTE_FIELD_NUMBER;
            hash = (53 * hash) + getQuote().hashCode();
            hash = (37 * hash) + PEMPCKCERTIFICATE_FIELD_NUMBER;
            hash = (53 * hash) + getPemPckCertificate().hashCode();
            hash = (37 * hash) + PCKCRL_FIELD_NUMBER;
            hash = (53 * hash) + getPckCrl().hashCode();
            hash = (37 * hash) + TCBINFOJSON_FIELD_NUMBER;
            hash = (53 * hash) + getTcbInfoJson().hashCode();
            hash = (37 * hash) + QEIDENTITYJSON_FIELD_NUMBER;
            hash = (53 * hash) + getQeIdentityJson().hashCode();
            hash = (37 * hash) + MRENCLAVE_FIELD_NUMBER;
            hash = (53 * hash) + getMrEnclave().hashCode();
            hash = (37 * hash) + MRSIGNER_FIELD_NUMBER;
            hash = (53 * hash) + getMrsigner().hashCode();
            hash = (37 * hash) + STATUS_FIELD_NUMBER;
            hash = (53 * hash) + getStatus();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static RemoteAttestation parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Parses the buffer's contents as one message through PARSER.
            return PARSER.parseFrom(data);
        }

        public static RemoteAttestation parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteAttestation parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Parses one complete message from the ByteString.
            return PARSER.parseFrom(data);
        }

        public static RemoteAttestation parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteAttestation parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Parses one complete message from the array.
            return PARSER.parseFrom(data);
        }

        public static RemoteAttestation parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RemoteAttestation parseFrom(java.io.InputStream input)
                throws IOException {
            // Consumes the stream as one message; I/O failures keep their IOException type.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static RemoteAttestation parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static RemoteAttestation parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            // Length-prefixed read; the library returns null when nothing remains in the stream.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static RemoteAttestation parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static RemoteAttestation parseFrom(
                CodedInputStream input)
                throws IOException {
            // Reads until the coded stream's end or current limit.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static RemoteAttestation parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            // Returns an empty builder via newBuilder.
            return newBuilder();
        }

        public static Builder newBuilder() {
            // Fresh empty builder from the default instance's shortcut.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RemoteAttestation prototype) {
            // Empty builder merged with the prototype's non-default values.
            return DEFAULT_INSTANCE.toBuilder().mergeRemoteAttestation(prototype);
        }

        @Override
        public Builder toBuilder() {
            // Skips merging when called on the default instance.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeRemoteAttestation(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // Builder wired to a parent so its edits propagate upward.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of RemoteAttestation holding eight byte fields and the status.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                RemoteAttestationOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AndesCryptoKitProto.remoteAttestationDescriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AndesCryptoKitProto.remoteAttestationFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RemoteAttestation.class, Builder.class);
            }

            // Construct using AndesCryptoKitProto.RemoteAttestation.newBuilder()
            public Builder() {
                // Only scalar and byte fields exist here, so nothing is created eagerly.
                maybeForceBuilderInitialization();
            }

            public Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    // no field builders are created eagerly
                }
            }

            @Override
            public Builder clear() {
                // Unknown fields are reset by the base class, then all nine fields return to EMPTY
                // or 0.
                super.clear();
                nonce_ = ByteString.EMPTY;

                quote_ = ByteString.EMPTY;

                pemPckCertificate_ = ByteString.EMPTY;

                pckCrl_ = ByteString.EMPTY;

                tcbInfoJson_ = ByteString.EMPTY;

                qeIdentityJson_ = ByteString.EMPTY;

                mrEnclave_ = ByteString.EMPTY;

                mrsigner_ = ByteString.EMPTY;

                status_ = 0;

                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return AndesCryptoKitProto.remoteAttestationDescriptor;
            }

            @Override
            public RemoteAttestation getDefaultInstanceForType() {
                return RemoteAttestation.getDefaultInstance();
            }

            @Override
            public RemoteAttestation build() {
                // Never throws, since isInitialized is always true for this type.
                RemoteAttestation result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RemoteAttestation buildPartial() {
                // Copies the nine values into a new message; the ByteString references are shared
                // safely because ByteString is immutable.
                RemoteAttestation result = new RemoteAttestation(this);
                result.nonce_ = nonce_;
                result.quote_ = quote_;
                result.pemPckCertificate_ = pemPckCertificate_;
                result.pckCrl_ = pckCrl_;
                result.tcbInfoJson_ = tcbInfoJson_;
                result.qeIdentityJson_ = qeIdentityJson_;
                result.mrEnclave_ = mrEnclave_;
                result.mrsigner_ = mrsigner_;
                result.status_ = status_;
                // Marks the builder clean so the next edit notifies a parent.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // Returns an independent builder with the same contents.
                return super.clone();
            }

            @Override
            public Builder J(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass J with the same arguments, typed as this Builder.
                return super.J(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                // Reflective field clear done by the base class.
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                // Done entirely by the base class.
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                // Done by the base class; only the return type is narrowed.
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder t(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass t with the same arguments, typed as this Builder.
                return super.t(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Typed fast path for RemoteAttestation; other messages use the base reflective
                // merge.
                if (other instanceof RemoteAttestation) {
                    return mergeRemoteAttestation((RemoteAttestation) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies each byte field of other that is not the shared EMPTY instance and the status
             * when it is non-zero. Example: builder status 3, other status 0 leaves 3; other
             * status 7 gives 7. Merging therefore cannot set status back to 0; clearStatus does
             * that.
             */
            public Builder mergeRemoteAttestation(RemoteAttestation other) {
                // The default instance has nothing to contribute, so the method returns early.
                if (other == RemoteAttestation.getDefaultInstance()) {
                    return this;
                }
                if (other.getNonce() != ByteString.EMPTY) {
                    setNonce(other.getNonce());
                }
                if (other.getQuote() != ByteString.EMPTY) {
                    setQuote(other.getQuote());
                }
                if (other.getPemPckCertificate() != ByteString.EMPTY) {
                    setPemPckCertificate(other.getPemPckCertificate());
                }
                if (other.getPckCrl() != ByteString.EMPTY) {
                    setPckCrl(other.getPckCrl());
                }
                if (other.getTcbInfoJson() != ByteString.EMPTY) {
                    setTcbInfoJson(other.getTcbInfoJson());
                }
                if (other.getQeIdentityJson() != ByteString.EMPTY) {
                    setQeIdentityJson(other.getQeIdentityJson());
                }
                if (other.getMrEnclave() != ByteString.EMPTY) {
                    setMrEnclave(other.getMrEnclave());
                }
                if (other.getMrsigner() != ByteString.EMPTY) {
                    setMrsigner(other.getMrsigner());
                }
                if (other.getStatus() != 0) {
                    setStatus(other.getStatus());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // The partial result, if any, is merged in finally so fields read before a failure
                // are kept.
                RemoteAttestation parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RemoteAttestation) e.getUnfinishedMessage();
                    // Restores the underlying IOException when the protocol exception wraps one.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeRemoteAttestation(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder copy of field 1, EMPTY until set and never null.
             */
            public ByteString nonce_ = ByteString.EMPTY;

            @Override
            public ByteString getNonce() {
                return nonce_;
            }

            /**
             * Null is refused; any non-null value is stored and reported through onChanged.
             */
            public Builder setNonce(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                nonce_ = value;
                onChanged();
                return this;
            }

            public Builder clearNonce() {

                // Back to the default instance's EMPTY value.
                nonce_ = RemoteAttestation.getDefaultInstance().getNonce();
                onChanged();
                return this;
            }

            public ByteString quote_ = ByteString.EMPTY;

            @Override
            public ByteString getQuote() {
                return quote_;
            }

            /**
             * Same null rule; the value is stored as given.
             */
            public Builder setQuote(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                quote_ = value;
                onChanged();
                return this;
            }

            public Builder clearQuote() {

                quote_ = RemoteAttestation.getDefaultInstance().getQuote();
                onChanged();
                return this;
            }

            public ByteString pemPckCertificate_ = ByteString.EMPTY;

            @Override
            public ByteString getPemPckCertificate() {
                return pemPckCertificate_;
            }

            /**
             * Stores the bytes as given; their content is not checked here.
             */
            public Builder setPemPckCertificate(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                pemPckCertificate_ = value;
                onChanged();
                return this;
            }

            public Builder clearPemPckCertificate() {

                pemPckCertificate_ = RemoteAttestation.getDefaultInstance().getPemPckCertificate();
                onChanged();
                return this;
            }

            public ByteString pckCrl_ = ByteString.EMPTY;

            @Override
            public ByteString getPckCrl() {
                return pckCrl_;
            }

            /**
             * Null is refused; the value is stored unchanged.
             */
            public Builder setPckCrl(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                pckCrl_ = value;
                onChanged();
                return this;
            }

            public Builder clearPckCrl() {

                pckCrl_ = RemoteAttestation.getDefaultInstance().getPckCrl();
                onChanged();
                return this;
            }

            public ByteString tcbInfoJson_ = ByteString.EMPTY;

            @Override
            public ByteString getTcbInfoJson() {
                return tcbInfoJson_;
            }

            /**
             * Stores the bytes unchanged; no parsing of the content happens here.
             */
            public Builder setTcbInfoJson(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                tcbInfoJson_ = value;
                onChanged();
                return this;
            }

            public Builder clearTcbInfoJson() {

                tcbInfoJson_ = RemoteAttestation.getDefaultInstance().getTcbInfoJson();
                onChanged();
                return this;
            }

            public ByteString qeIdentityJson_ = ByteString.EMPTY;

            @Override
            public ByteString getQeIdentityJson() {
                return qeIdentityJson_;
            }

            /**
             * Stores the bytes unchanged after the null check.
             */
            public Builder setQeIdentityJson(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                qeIdentityJson_ = value;
                onChanged();
                return this;
            }

            public Builder clearQeIdentityJson() {

                qeIdentityJson_ = RemoteAttestation.getDefaultInstance().getQeIdentityJson();
                onChanged();
                return this;
            }

            public ByteString mrEnclave_ = ByteString.EMPTY;

            @Override
            public ByteString getMrEnclave() {
                return mrEnclave_;
            }

            /**
             * Null is refused; any other value, empty included, is stored.
             */
            public Builder setMrEnclave(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                mrEnclave_ = value;
                onChanged();
                return this;
            }

            public Builder clearMrEnclave() {

                mrEnclave_ = RemoteAttestation.getDefaultInstance().getMrEnclave();
                onChanged();
                return this;
            }

            public ByteString mrsigner_ = ByteString.EMPTY;

            @Override
            public ByteString getMrsigner() {
                return mrsigner_;
            }

            /**
             * Null is refused; any other value is stored.
             */
            public Builder setMrsigner(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                mrsigner_ = value;
                onChanged();
                return this;
            }

            public Builder clearMrsigner() {

                mrsigner_ = RemoteAttestation.getDefaultInstance().getMrsigner();
                onChanged();
                return this;
            }

            /**
             * Java's default of 0 matches the message default, so a new builder has an unset
             * status.
             */
            public int status_;

            @Override
            public int getStatus() {
                return status_;
            }

            /**
             * Any int is accepted; only 0 is skipped when the message is written.
             */
            public Builder setStatus(int value) {

                status_ = value;
                onChanged();
                return this;
            }

            public Builder clearStatus() {

                // Zero is the unset value, so this removes the status from the serialized form.
                status_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces the unknown fields via the base proto3 setter.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Adds the given unknown fields to those already held.
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * All-default shared instance, returned by CipherMaterialV2 when field 3 is absent.
         */
        public static final RemoteAttestation DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RemoteAttestation();
        }

        public static RemoteAttestation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Parser used by all static parse methods and by CipherMaterialV2's nested read of field
         * 3.
         */
        public static final Parser<RemoteAttestation>
                PARSER = new AbstractParser<RemoteAttestation>() {
            @Override
            public RemoteAttestation parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Builds a new object per parse through the tag-reading constructor.
                return new RemoteAttestation(input, extensionRegistry);
            }
        };

        public static Parser<RemoteAttestation> parser() {
            return PARSER;
        }

        @Override
        public Parser<RemoteAttestation> getParserForType() {
            return PARSER;
        }

        @Override
        public RemoteAttestation getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Read-only view shared by CipherMaterialV2 and its Builder; the has methods report presence
     * of the nested messages, which plain byte fields cannot express.
     */
    public interface CipherMaterialV2OrBuilder extends
            MessageOrBuilder {

        boolean hasClientMaterial();

        ClientMaterial getClientMaterial();

        ClientMaterialOrBuilder getClientMaterialOrBuilder();

        boolean hasServerMaterial();

        ServerMaterial getServerMaterial();

        ServerMaterialOrBuilder getServerMaterialOrBuilder();

        boolean hasRemoteAttestation();

        RemoteAttestation getRemoteAttestation();

        RemoteAttestationOrBuilder getRemoteAttestationOrBuilder();

        ByteString getIv();

        boolean getHmac();
    }

    /**
     * Container message: fields 1 to 3 hold the three nested message types, field 4 a byte string
     * and field 5 a boolean. Nested fields are null when absent, so unlike byte fields an empty
     * nested message still counts as present.
     */
    public static final class CipherMaterialV2 extends
            GeneratedMessageV3 implements
            CipherMaterialV2OrBuilder {
        private static final long serialVersionUID = 0L;

        // Use CipherMaterialV2.newBuilder() to construct.
        public CipherMaterialV2(GeneratedMessageV3.Builder<?> builder) {
            // Base constructor copies unknown fields; Builder.buildPartial then sets the five
            // fields.
            super(builder);
        }

        /**
         * The nested fields are left null, meaning absent; only the byte and boolean fields get
         * defaults.
         */
        private CipherMaterialV2() {
            iv_ = ByteString.EMPTY;
            hmac_ = false;
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // Unknown fields collected during parsing or copied from the builder.
            return this.unknownFields;
        }

        /**
         * Reads tags until 0; nested messages are parsed through their own PARSER, and a nested
         * field that appears more than once is merged rather than replaced.
         */
        public CipherMaterialV2(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1, length-delimited. If field 1 was already read, the
                        // earlier value is turned into a builder and the new one merged into it.
                        // Example: first occurrence has inner field 1 = A, second has inner field
                        // 2 = B; the result holds both A and B.
                        case 10: {
                            ClientMaterial.Builder subBuilder = null;
                            if (clientMaterial_ != null) {
                                subBuilder = clientMaterial_.toBuilder();
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with the nested parser.
                            clientMaterial_ = input.readMessage(ClientMaterial.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeClientMaterial(clientMaterial_);
                                // buildPartial skips the initialization check, matching the rest
                                // of parsing, which defers it to the outer parser.
                                clientMaterial_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 18, field 2: the same merge-on-repeat handling for the
                        // ServerMaterial value.
                        case 18: {
                            ServerMaterial.Builder subBuilder = null;
                            if (serverMaterial_ != null) {
                                subBuilder = serverMaterial_.toBuilder();
                            }
                            serverMaterial_ = input.readMessage(ServerMaterial.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeServerMaterial(serverMaterial_);
                                serverMaterial_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 26, field 3: the same merge-on-repeat handling for
                        // RemoteAttestation.
                        case 26: {
                            RemoteAttestation.Builder subBuilder = null;
                            if (remoteAttestation_ != null) {
                                subBuilder = remoteAttestation_.toBuilder();
                            }
                            remoteAttestation_ = input.readMessage(RemoteAttestation.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeRemoteAttestation(remoteAttestation_);
                                remoteAttestation_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 34 is field 4, length-delimited bytes (4 * 8 + 2); unlike the nested
                        // fields, a repeat replaces the earlier value.
                        case 34: {

                            iv_ = input.readBytes();
                            break;
                        }
                        // Tag 40 is field 5 as a varint: 5 * 8 + 0 = 40.
                        case 40: {

                            hmac_ = input.readBool();
                            break;
                        }
                        // Unrecognised tags become unknown fields; an end-group tag ends the loop.
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Carries the partially parsed container, including any nested messages already
                // read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps other I/O errors into the declared exception type.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Done in finally so failed parses still keep the unknown fields gathered.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Reads the outer static descriptor, running the outer static block first if needed.
            return AndesCryptoKitProto.cipherMaterialV2Descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Reflective accessor table for this message and its builder, initialised on first
            // use.
            return AndesCryptoKitProto.cipherMaterialV2FieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CipherMaterialV2.class, CipherMaterialV2.Builder.class);
        }

        public static final int CLIENTMATERIAL_FIELD_NUMBER = 1;
        private ClientMaterial clientMaterial_;

        @Override
        public boolean hasClientMaterial() {
            // Presence is the null check alone; a present but all-empty ClientMaterial still
            // returns true.
            return clientMaterial_ != null;
        }

        @Override
        public ClientMaterial getClientMaterial() {
            // Absent reads as the shared default instance, so callers never get null.
            return clientMaterial_ == null ? ClientMaterial.getDefaultInstance() : clientMaterial_;
        }

        @Override
        public ClientMaterialOrBuilder getClientMaterialOrBuilder() {
            // The message itself serves as the read-only view.
            return getClientMaterial();
        }

        public static final int SERVERMATERIAL_FIELD_NUMBER = 2;
        private ServerMaterial serverMaterial_;

        @Override
        public boolean hasServerMaterial() {
            // True whenever the field was set or parsed, even if every inner field is empty.
            return serverMaterial_ != null;
        }

        @Override
        public ServerMaterial getServerMaterial() {
            // Returns the default instance when absent instead of null.
            return serverMaterial_ == null ? ServerMaterial.getDefaultInstance() : serverMaterial_;
        }

        @Override
        public ServerMaterialOrBuilder getServerMaterialOrBuilder() {
            return getServerMaterial();
        }

        public static final int REMOTEATTESTATION_FIELD_NUMBER = 3;
        private RemoteAttestation remoteAttestation_;

        @Override
        public boolean hasRemoteAttestation() {
            // Presence by null check, as for the other nested fields.
            return remoteAttestation_ != null;
        }

        @Override
        public RemoteAttestation getRemoteAttestation() {
            // Falls back to the default instance when absent.
            return remoteAttestation_ == null ? RemoteAttestation.getDefaultInstance() : remoteAttestation_;
        }

        @Override
        public RemoteAttestationOrBuilder getRemoteAttestationOrBuilder() {
            return getRemoteAttestation();
        }

        public static final int IV_FIELD_NUMBER = 4;
        /**
         * EMPTY by default and never null; not tracked for presence.
         */
        private ByteString iv_;

        @Override
        public ByteString getIv() {
            return iv_;
        }

        public static final int HMAC_FIELD_NUMBER = 5;
        /**
         * False is the default and is not written.
         */
        private boolean hmac_;

        @Override
        public boolean getHmac() {
            return hmac_;
        }

        /**
         * -1 unchecked, 1 initialized, 0 not.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            // No required fields here either, so the result is cached as 1 on the first call.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Nested messages are written whenever present, even if empty: an empty nested message
            // still costs 2 bytes, one tag and a zero length.
            if (clientMaterial_ != null) {
                output.writeMessage(1, getClientMaterial());
            }
            if (serverMaterial_ != null) {
                output.writeMessage(2, getServerMaterial());
            }
            if (remoteAttestation_ != null) {
                output.writeMessage(3, getRemoteAttestation());
            }
            // Field 4 is written only when non-empty, as with the other byte fields.
            if (!iv_.isEmpty()) {
                output.writeBytes(4, iv_);
            }
            // Field 5 is written only when true, costing two bytes: tag 40 and the value 1.
            if (hmac_ != false) {
                output.writeBool(5, hmac_);
            }
            // Unknown fields follow all known ones.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first computation; nested sizes are themselves cached by the nested
            // messages.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // computeMessageSize adds tag, length prefix and the nested size: a nested message of
            // 52 bytes costs 1 + 1 + 52 = 54.
            if (clientMaterial_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getClientMaterial());
            }
            if (serverMaterial_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getServerMaterial());
            }
            if (remoteAttestation_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(3, getRemoteAttestation());
            }
            if (!iv_.isEmpty()) {
                size += CodedOutputStream
                        .computeBytesSize(4, iv_);
            }
            // computeBoolSize for field 5 is 2 bytes, tag plus value.
            if (hmac_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(5, hmac_);
            }
            // Includes unknown fields so the total matches writeTo.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CipherMaterialV2)) {
                return super.equals(obj);
            }
            CipherMaterialV2 other = (CipherMaterialV2) obj;

            // Presence must match first, so an absent field and a present empty one compare
            // unequal; contents are compared only when both are present.
            if (hasClientMaterial() != other.hasClientMaterial()) {
                return false;
            }
            if (hasClientMaterial()) {
                if (!getClientMaterial()
                        .equals(other.getClientMaterial())) {
                    return false;
                }
            }
            if (hasServerMaterial() != other.hasServerMaterial()) {
                return false;
            }
            if (hasServerMaterial()) {
                if (!getServerMaterial()
                        .equals(other.getServerMaterial())) {
                    return false;
                }
            }
            if (hasRemoteAttestation() != other.hasRemoteAttestation()) {
                return false;
            }
            if (hasRemoteAttestation()) {
                if (!getRemoteAttestation()
                        .equals(other.getRemoteAttestation())) {
                    return false;
                }
            }
            if (!getIv()
                    .equals(other.getIv())) {
                return false;
            }
            // Booleans compared by value.
            if (getHmac()
                    != other.getHmac()) {
                return false;
            }
            // Unknown fields must also match for equality.
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Zero marks the hash as not yet computed.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // Only present nested messages contribute, mirroring equals, which ignores absent
            // ones.
            if (hasClientMaterial()) {
                hash = (37 * hash) + CLIENTMATERIAL_FIELD_NUMBER;
                hash = (53 * hash) + getClientMaterial().hashCode();
            }
            if (hasServerMaterial()) {
                hash = (37 * hash) + SERVERMATERIAL_FIELD_NUMBER;
                hash = (53 * hash) + getServerMaterial().hashCode();
            }
            if (hasRemoteAttestation()) {
                hash = (37 * hash) + REMOTEATTESTATION_FIELD_NUMBER;
                hash = (53 * hash) + getRemoteAttestation().hashCode();
            }
            // The byte and boolean fields are always mixed in, present or not;
            // Internal.hashBoolean yields 1231 for true and 1237 for false.
            hash = (37 * hash) + IV_FIELD_NUMBER;
            hash = (53 * hash) + getIv().hashCode();
            hash = (37 * hash) + HMAC_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashBoolean(getHmac());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static CipherMaterialV2 parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Parses the buffer as one complete container, nested messages included.
            return PARSER.parseFrom(data);
        }

        public static CipherMaterialV2 parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CipherMaterialV2 parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Parses one complete container from the ByteString.
            return PARSER.parseFrom(data);
        }

        public static CipherMaterialV2 parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CipherMaterialV2 parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Parses one complete container from the array.
            return PARSER.parseFrom(data);
        }

        public static CipherMaterialV2 parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CipherMaterialV2 parseFrom(java.io.InputStream input)
                throws IOException {
            // Reads the whole stream as one container; I/O failures stay IOException.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static CipherMaterialV2 parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static CipherMaterialV2 parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            // Length-prefixed read; the library returns null when the stream is already at its
            // end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static CipherMaterialV2 parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static CipherMaterialV2 parseFrom(
                CodedInputStream input)
                throws IOException {
            // Reads from the coded stream until its end or current limit.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static CipherMaterialV2 parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            // Returns an empty builder.
            return newBuilder();
        }

        public static Builder newBuilder() {
            // The default instance returns a fresh builder without merging.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CipherMaterialV2 prototype) {
            // Starts empty and merges the prototype's present nested messages and non-default
            // scalars.
            return DEFAULT_INSTANCE.toBuilder().mergeCipherMaterialV2(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance skips the merge; any other instance is merged into a new
            // builder.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeCipherMaterialV2(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // Builder linked to a parent so edits propagate upward.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of CipherMaterialV2. Each nested field lives in one of two places: a
         * plain message reference, or a SingleFieldBuilderV3 once a nested builder has been
         * requested; when the field builder exists it is the source of truth and the plain
         * reference is null.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                CipherMaterialV2OrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AndesCryptoKitProto.cipherMaterialV2Descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AndesCryptoKitProto.cipherMaterialV2FieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CipherMaterialV2.class, Builder.class);
            }

            // Construct using AndesCryptoKitProto.CipherMaterialV2.newBuilder()
            public Builder() {
                // Nested field builders are not made here; the internalGet methods create them on
                // demand.
                maybeForceBuilderInitialization();
            }

            public Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public final void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    // field builders are created lazily
                }
            }

            @Override
            public Builder clear() {
                // Both branches set the plain reference to null; when a field builder exists it is
                // also dropped, so the next request for a nested builder starts from the default
                // instance.
                super.clear();
                if (clientMaterialBuilder_ == null) {
                    clientMaterial_ = null;
                } else {
                    clientMaterial_ = null;
                    clientMaterialBuilder_ = null;
                }
                if (serverMaterialBuilder_ == null) {
                    serverMaterial_ = null;
                } else {
                    serverMaterial_ = null;
                    serverMaterialBuilder_ = null;
                }
                if (remoteAttestationBuilder_ == null) {
                    remoteAttestation_ = null;
                } else {
                    remoteAttestation_ = null;
                    remoteAttestationBuilder_ = null;
                }
                // Field 4 back to EMPTY and field 5 back to false, matching a new builder.
                iv_ = ByteString.EMPTY;

                hmac_ = false;

                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return AndesCryptoKitProto.cipherMaterialV2Descriptor;
            }

            @Override
            public CipherMaterialV2 getDefaultInstanceForType() {
                return CipherMaterialV2.getDefaultInstance();
            }

            @Override
            public CipherMaterialV2 build() {
                // No required fields, so this never throws here.
                CipherMaterialV2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public CipherMaterialV2 buildPartial() {
                // For each nested field, the plain reference is used when no field builder exists;
                // otherwise the field builder builds the current nested value.
                CipherMaterialV2 result = new CipherMaterialV2(this);
                if (clientMaterialBuilder_ == null) {
                    result.clientMaterial_ = clientMaterial_;
                } else {
                    result.clientMaterial_ = clientMaterialBuilder_.build();
                }
                if (serverMaterialBuilder_ == null) {
                    result.serverMaterial_ = serverMaterial_;
                } else {
                    result.serverMaterial_ = serverMaterialBuilder_.build();
                }
                if (remoteAttestationBuilder_ == null) {
                    result.remoteAttestation_ = remoteAttestation_;
                } else {
                    result.remoteAttestation_ = remoteAttestationBuilder_.build();
                }
                // The byte string is shared; ByteString is immutable.
                result.iv_ = iv_;
                result.hmac_ = hmac_;
                // Marks the builder clean so the next edit notifies a parent.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // Returns a separate builder with the same contents.
                return super.clone();
            }

            @Override
            public Builder J(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass J with the same arguments, typed as this Builder.
                return super.J(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                // Reflective field clear done by the base class.
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                // Done entirely by the base class.
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                // Done by the base class; only the return type is narrowed.
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder t(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                // Delegates to the superclass t with the same arguments, typed as this Builder.
                return super.t(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Typed fast path for CipherMaterialV2; other messages use the base reflective
                // merge.
                if (other instanceof CipherMaterialV2) {
                    return mergeCipherMaterialV2((CipherMaterialV2) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Present nested messages are merged field by field into any existing value rather
             * than replacing it; field 4 is copied unless it is the shared EMPTY instance, and
             * field 5 only when true, so a merge can turn it on but never off.
             */
            public Builder mergeCipherMaterialV2(CipherMaterialV2 other) {
                // The default instance has nothing to merge, so the method returns at once.
                if (other == CipherMaterialV2.getDefaultInstance()) {
                    return this;
                }
                if (other.hasClientMaterial()) {
                    mergeClientMaterial(other.getClientMaterial());
                }
                if (other.hasServerMaterial()) {
                    mergeServerMaterial(other.getServerMaterial());
                }
                if (other.hasRemoteAttestation()) {
                    mergeRemoteAttestation(other.getRemoteAttestation());
                }
                if (other.getIv() != ByteString.EMPTY) {
                    setIv(other.getIv());
                }
                if (other.getHmac() != false) {
                    setHmac(other.getHmac());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // On a parse failure, the partial container is still merged in the finally block
                // before the exception is rethrown.
                CipherMaterialV2 parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CipherMaterialV2) e.getUnfinishedMessage();
                    // Restores the underlying IOException when one is wrapped.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeCipherMaterialV2(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Plain storage for field 1, used until a field builder is requested; null means
             * absent.
             */
            public ClientMaterial clientMaterial_ = null;
            /**
             * Created lazily by internalGetClientMaterialFieldBuilder; once it exists it holds
             * field 1 and clientMaterial_ stays null.
             */
            public SingleFieldBuilderV3<
                    ClientMaterial, ClientMaterial.Builder, ClientMaterialOrBuilder> clientMaterialBuilder_;

            @Override
            public boolean hasClientMaterial() {
                // Present if either storage holds something; a created field builder counts as
                // present even if nothing was set through it.
                return clientMaterialBuilder_ != null || clientMaterial_ != null;
            }

            @Override
            public ClientMaterial getClientMaterial() {
                // Reads whichever storage is active, falling back to the default instance when
                // neither holds a value.
                if (clientMaterialBuilder_ == null) {
                    return clientMaterial_ == null ? ClientMaterial.getDefaultInstance() : clientMaterial_;
                } else {
                    return clientMaterialBuilder_.getMessage();
                }
            }

            public Builder setClientMaterial(ClientMaterial value) {
                // Null is rejected on the plain path; with a field builder the value is handed to
                // setMessage instead.
                if (clientMaterialBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    clientMaterial_ = value;
                    onChanged();
                } else {
                    clientMaterialBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * The given builder is built immediately, so later changes to it do not reach this
             * field.
             */
            public Builder setClientMaterial(
                    ClientMaterial.Builder builderForValue) {
                if (clientMaterialBuilder_ == null) {
                    clientMaterial_ = builderForValue.build();
                    onChanged();
                } else {
                    clientMaterialBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * Merges into the current value when there is one. Example: current field 1 = A, field
             * 3 = C; value has field 1 = X; the result has X and C. With no current value, the
             * given message is adopted as is.
             */
            public Builder mergeClientMaterial(ClientMaterial value) {
                if (clientMaterialBuilder_ == null) {
                    if (clientMaterial_ != null) {
                        clientMaterial_ =
                                ClientMaterial.newBuilder(clientMaterial_).mergeClientMaterial(value).buildPartial();
                    } else {
                        clientMaterial_ = value;
                    }
                    onChanged();
                } else {
                    clientMaterialBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * Leaves field 1 absent; when a field builder exists it is discarded, so a later
             * getClientMaterialBuilder starts again from the default instance.
             */
            public Builder clearClientMaterial() {
                if (clientMaterialBuilder_ == null) {
                    clientMaterial_ = null;
                    onChanged();
                } else {
                    clientMaterial_ = null;
                    clientMaterialBuilder_ = null;
                }

                return this;
            }

            /**
             * Returns a live nested builder whose edits feed into this builder; calling it makes
             * hasClientMaterial true even if nothing is changed.
             */
            public ClientMaterial.Builder getClientMaterialBuilder() {

                onChanged();
                return (ClientMaterial.Builder) internalGetClientMaterialFieldBuilder().getBuilder();
            }

            @Override
            public ClientMaterialOrBuilder getClientMaterialOrBuilder() {
                // Returns the field builder's live view when one exists, avoiding building a
                // message just to read it.
                if (clientMaterialBuilder_ != null) {
                    return clientMaterialBuilder_.getMessageOrBuilder();
                } else {
                    return clientMaterial_ == null ?
                            ClientMaterial.getDefaultInstance() : clientMaterial_;
                }
            }

            /**
             * Creates the field builder on first use, seeded with the current value or the default
             * instance; getParentForChildren wires nested edits back to this builder, and the
             * plain reference is then nulled so only one storage holds the field.
             */
            public final SingleFieldBuilderV3<
                    ClientMaterial, ClientMaterial.Builder, ClientMaterialOrBuilder>
            internalGetClientMaterialFieldBuilder() {
                if (clientMaterialBuilder_ == null) {
                    clientMaterialBuilder_ = new SingleFieldBuilderV3<
                            ClientMaterial, ClientMaterial.Builder, ClientMaterialOrBuilder>(
                            getClientMaterial(),
                            getParentForChildren(),
                            isClean());
                    clientMaterial_ = null;
                }
                return clientMaterialBuilder_;
            }

            /**
             * Plain storage for field 2 until a field builder takes over.
             */
            public ServerMaterial serverMaterial_ = null;
            /**
             * Lazily created field builder for field 2; when present, serverMaterial_ is null.
             */
            public SingleFieldBuilderV3<
                    ServerMaterial, ServerMaterial.Builder, ServerMaterialOrBuilder> serverMaterialBuilder_;

            @Override
            public boolean hasServerMaterial() {
                // True when either storage is populated, including an unused field builder.
                return serverMaterialBuilder_ != null || serverMaterial_ != null;
            }

            @Override
            public ServerMaterial getServerMaterial() {
                // Uses the active storage, defaulting to the shared default instance.
                if (serverMaterialBuilder_ == null) {
                    return serverMaterial_ == null ? ServerMaterial.getDefaultInstance() : serverMaterial_;
                } else {
                    return serverMaterialBuilder_.getMessage();
                }
            }

            /**
             * Null refused on the plain path; with a field builder the value goes through
             * setMessage.
             */
            public Builder setServerMaterial(ServerMaterial value) {
                if (serverMaterialBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    serverMaterial_ = value;
                    onChanged();
                } else {
                    serverMaterialBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * Builds the given builder now; later edits to it are not seen here.
             */
            public Builder setServerMaterial(
                    ServerMaterial.Builder builderForValue) {
                if (serverMaterialBuilder_ == null) {
                    serverMaterial_ = builderForValue.build();
                    onChanged();
                } else {
                    serverMaterialBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * Merges into an existing value field by field, or adopts the given message when field
             * 2 is absent.
             */
            public Builder mergeServerMaterial(ServerMaterial value) {
                if (serverMaterialBuilder_ == null) {
                    if (serverMaterial_ != null) {
                        serverMaterial_ =
                                ServerMaterial.newBuilder(serverMaterial_).mergeServerMaterial(value).buildPartial();
                    } else {
                        serverMaterial_ = value;
                    }
                    onChanged();
                } else {
                    serverMaterialBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * Makes field 2 absent, discarding any field builder.
             */
            public Builder clearServerMaterial() {
                if (serverMaterialBuilder_ == null) {
                    serverMaterial_ = null;
                    onChanged();
                } else {
                    serverMaterial_ = null;
                    serverMaterialBuilder_ = null;
                }

                return this;
            }

            /**
             * Returns a live nested builder for field 2 and marks the field present.
             */
            public ServerMaterial.Builder getServerMaterialBuilder() {

                onChanged();
                return (ServerMaterial.Builder) internalGetServerMaterialFieldBuilder().getBuilder();
            }

            /**
             * Live view from the field builder if there is one, otherwise the stored or default
             * message.
             */
            @Override
            public ServerMaterialOrBuilder getServerMaterialOrBuilder() {
                if (serverMaterialBuilder_ != null) {
                    return serverMaterialBuilder_.getMessageOrBuilder();
                } else {
                    return serverMaterial_ == null ?
                            ServerMaterial.getDefaultInstance() : serverMaterial_;
                }
            }

            /**
             * Creates the field 2 builder on demand, seeded with the current value and wired to
             * this builder as parent, then nulls the plain reference.
             */
            public final SingleFieldBuilderV3<
                    ServerMaterial, ServerMaterial.Builder, ServerMaterialOrBuilder>
            internalGetServerMaterialFieldBuilder() {
                if (serverMaterialBuilder_ == null) {
                    serverMaterialBuilder_ = new SingleFieldBuilderV3<
                            ServerMaterial, ServerMaterial.Builder, ServerMaterialOrBuilder>(
                            getServerMaterial(),
                            getParentForChildren(),
                            isClean());
                    serverMaterial_ = null;
                }
                return serverMaterialBuilder_;
            }

            /**
             * Plain storage for field 3 until a field builder takes over.
             */
            public RemoteAttestation remoteAttestation_ = null;
            /**
             * Lazily created field builder for field 3; when present, remoteAttestation_ is null.
             */
            public SingleFieldBuilderV3<
                    RemoteAttestation, RemoteAttestation.Builder, RemoteAttestationOrBuilder> remoteAttestationBuilder_;

            @Override
            public boolean hasRemoteAttestation() {
                // True when either storage is populated.
                return remoteAttestationBuilder_ != null || remoteAttestation_ != null;
            }

            @Override
            public RemoteAttestation getRemoteAttestation() {
                // Uses the active storage, falling back to the default instance.
                if (remoteAttestationBuilder_ == null) {
                    return remoteAttestation_ == null ? RemoteAttestation.getDefaultInstance() : remoteAttestation_;
                } else {
                    return remoteAttestationBuilder_.getMessage();
                }
            }

            /**
             * Null refused on the plain path; with a field builder the value goes through
             * setMessage.
             */
            public Builder setRemoteAttestation(RemoteAttestation value) {
                if (remoteAttestationBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    remoteAttestation_ = value;
                    onChanged();
                } else {
                    remoteAttestationBuilder_.setMessage(value);
                }

                return this;
            }

            /**
             * Builds the given builder immediately; it is not kept.
             */
            public Builder setRemoteAttestation(
                    RemoteAttestation.Builder builderForValue) {
                if (remoteAttestationBuilder_ == null) {
                    remoteAttestation_ = builderForValue.build();
                    onChanged();
                } else {
                    remoteAttestationBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            /**
             * Merges into an existing field 3 value, where non-empty bytes and a non-zero status
             * in value win, or adopts value when absent.
             */
            public Builder mergeRemoteAttestation(RemoteAttestation value) {
                if (remoteAttestationBuilder_ == null) {
                    if (remoteAttestation_ != null) {
                        remoteAttestation_ =
                                RemoteAttestation.newBuilder(remoteAttestation_).mergeRemoteAttestation(value).buildPartial();
                    } else {
                        remoteAttestation_ = value;
                    }
                    onChanged();
                } else {
                    remoteAttestationBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * Makes field 3 absent, discarding any field builder.
             */
            public Builder clearRemoteAttestation() {
                if (remoteAttestationBuilder_ == null) {
                    remoteAttestation_ = null;
                    onChanged();
                } else {
                    remoteAttestation_ = null;
                    remoteAttestationBuilder_ = null;
                }

                return this;
            }

            /**
             * Returns a live nested builder for field 3, which also marks the field present.
             */
            public RemoteAttestation.Builder getRemoteAttestationBuilder() {

                onChanged();
                return (RemoteAttestation.Builder) internalGetRemoteAttestationFieldBuilder().getBuilder();
            }

            /**
             * Live view when a field builder exists, otherwise the stored or default message.
             */
            @Override
            public RemoteAttestationOrBuilder getRemoteAttestationOrBuilder() {
                if (remoteAttestationBuilder_ != null) {
                    return remoteAttestationBuilder_.getMessageOrBuilder();
                } else {
                    return remoteAttestation_ == null ?
                            RemoteAttestation.getDefaultInstance() : remoteAttestation_;
                }
            }

            /**
             * Creates the field 3 builder on demand and moves the current value into it.
             */
            public final SingleFieldBuilderV3<
                    RemoteAttestation, RemoteAttestation.Builder, RemoteAttestationOrBuilder>
            internalGetRemoteAttestationFieldBuilder() {
                if (remoteAttestationBuilder_ == null) {
                    remoteAttestationBuilder_ = new SingleFieldBuilderV3<
                            RemoteAttestation, RemoteAttestation.Builder, RemoteAttestationOrBuilder>(
                            getRemoteAttestation(),
                            getParentForChildren(),
                            isClean());
                    remoteAttestation_ = null;
                }
                return remoteAttestationBuilder_;
            }

            /**
             * Field 4 in the builder; EMPTY until set.
             */
            public ByteString iv_ = ByteString.EMPTY;

            @Override
            public ByteString getIv() {
                return iv_;
            }

            /**
             * Null is refused; the bytes are stored as given, with no length check here.
             */
            public Builder setIv(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                iv_ = value;
                onChanged();
                return this;
            }

            public Builder clearIv() {

                // Back to the default instance's EMPTY value.
                iv_ = CipherMaterialV2.getDefaultInstance().getIv();
                onChanged();
                return this;
            }

            /**
             * Field 5 in the builder; Java's false default matches the message default.
             */
            public boolean hmac_;

            @Override
            public boolean getHmac() {
                return hmac_;
            }

            /**
             * Only true affects the serialized form; false is skipped on output.
             */
            public Builder setHmac(boolean value) {

                hmac_ = value;
                onChanged();
                return this;
            }

            public Builder clearHmac() {

                // False is the unset value, so field 5 disappears from the output.
                hmac_ = false;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces the unknown fields via the base proto3 setter.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Adds the given unknown fields to the existing ones.
                return super.mergeUnknownFields(unknownFields);
            }

        }

        /**
         * Shared instance with all nested fields absent, field 4 EMPTY and field 5 false.
         */
        public static final CipherMaterialV2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CipherMaterialV2();
        }

        public static CipherMaterialV2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Parser used by all static parse methods of this type; it builds through the tag-reading
         * constructor.
         */
        public static final Parser<CipherMaterialV2>
                PARSER = new AbstractParser<CipherMaterialV2>() {
            @Override
            public CipherMaterialV2 parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Each call yields a new container object.
                return new CipherMaterialV2(input, extensionRegistry);
            }
        };

        public static Parser<CipherMaterialV2> parser() {
            return PARSER;
        }

        @Override
        public Parser<CipherMaterialV2> getParserForType() {
            return PARSER;
        }

        @Override
        public CipherMaterialV2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Descriptor fields are final and assigned once in the static block below, so later changes to
     * fileDescriptor do not alter them.
     */
    public static final Descriptors.Descriptor
            clientMaterialDescriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable clientMaterialFieldAccessorTable;
    public static final Descriptors.Descriptor
            serverMaterialDescriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable serverMaterialFieldAccessorTable;
    public static final Descriptors.Descriptor
            remoteAttestationDescriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable remoteAttestationFieldAccessorTable;
    public static final Descriptors.Descriptor
            cipherMaterialV2Descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable cipherMaterialV2FieldAccessorTable;

    /**
     * Not final: set by the assigner callback during static initialisation and replaceable through
     * setFileDescriptor.
     */
    public static Descriptors.FileDescriptor fileDescriptor;

    static {
        // Serialized schema data, given to internalBuildGeneratedFileFrom below to build the file
        // descriptor.
        String[] descriptorData = {
                "",
                "",
        };
        // Callback that receives the built descriptor and stores it in fileDescriptor; returning
        // null supplies no extension registry.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        fileDescriptor = root;
                        return null;
                    }
                };
        // Builds the file descriptor with no dependency files and invokes the assigner; this must
        // come before the getFileDescriptor calls below, which read the field the assigner sets.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
        // Message types are taken by position in the file descriptor, 0 to 3; these indexes must
        // match the order of the messages in the descriptor data or each class would get the wrong
        // descriptor.
        clientMaterialDescriptor =
                getFileDescriptor().getMessageTypes().get(0);
        // The name array is paired position by position with the descriptor's fields; the accessor
        // table uses each name to find the matching get and set methods by reflection when
        // ensureFieldAccessorsInitialized runs.
        clientMaterialFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                clientMaterialDescriptor,
                new String[]{"", "", "",});
        serverMaterialDescriptor =
                getFileDescriptor().getMessageTypes().get(1);
        // Accessor names for ServerMaterial's two fields, in field order.
        serverMaterialFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                serverMaterialDescriptor,
                new String[]{"", "AsymCipherDEK",});
        remoteAttestationDescriptor =
                getFileDescriptor().getMessageTypes().get(2);
        // Accessor names for RemoteAttestation's nine fields, in field order.
        remoteAttestationFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                remoteAttestationDescriptor,
                new String[]{
                        "Nonce",
                        "Quote",
                        "PemPckCertificate",
                        "",
                        "TcbInfoJson",
                        "QeIdentityJson",
                        "MrEnclave",
                        "Mrsigner",
                        "Status",});
        cipherMaterialV2Descriptor =
                getFileDescriptor().getMessageTypes().get(3);
        // Accessor names for CipherMaterialV2's five fields, in field order.
        cipherMaterialV2FieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                cipherMaterialV2Descriptor,
                new String[]{
                        "ClientMaterial", "ServerMaterial", "RemoteAttestation", "", "Hmac",});
    }

    public static Descriptors.Descriptor getClientMaterialDescriptor() {
        // Returns the descriptor assigned in the static block.
        return clientMaterialDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getClientMaterialFieldAccessorTable() {
        return clientMaterialFieldAccessorTable;
    }

    public static Descriptors.Descriptor getServerMaterialDescriptor() {
        // Same descriptor that ServerMaterial.getDescriptor returns.
        return serverMaterialDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getServerMaterialFieldAccessorTable() {
        return serverMaterialFieldAccessorTable;
    }

    public static Descriptors.Descriptor getRemoteAttestationDescriptor() {
        return remoteAttestationDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getRemoteAttestationFieldAccessorTable() {
        return remoteAttestationFieldAccessorTable;
    }

    public static Descriptors.Descriptor getCipherMaterialV2Descriptor() {
        return cipherMaterialV2Descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getCipherMaterialV2FieldAccessorTable() {
        return cipherMaterialV2FieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        // Returns whatever the assigner or the latest setFileDescriptor call stored.
        return fileDescriptor;
    }

    public static void setFileDescriptor(Descriptors.FileDescriptor fileDesc) {
        // Replaces only this reference; the message descriptors and accessor tables already taken
        // from the earlier file descriptor stay as they are.
        AndesCryptoKitProto.fileDescriptor = fileDesc;
    }

}
