// Stand-in for the app's backend, which can't be had: the call API that VideoCallApi calls and the
// signaling server that SignalingClient talks to, on one port (PORT, default 3000).
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

// The room of the user who is waiting to be paired, if any.
let waitingRoom = null;

function answerCallUser(req, res) {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const form = new URLSearchParams(body);
    // The first caller waits in a new room; the next one is paired into it.
    const roomId = waitingRoom || crypto.randomUUID();
    waitingRoom = waitingRoom ? null : roomId;
    const host = (req.headers.host || 'localhost').split(':')[0];
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify({
      user_id: form.get('user_id') || crypto.randomUUID(),
      room_id: roomId,
      stun_server: [{ url: `stun:${host}:3478`, unm: '', psw: '' }],
    }));
  });
}

const server = http.createServer((req, res) => {
  if (req.method === 'POST' && req.url === '/videocall/user') {
    answerCallUser(req, res);
  } else {
    res.writeHead(404);
    res.end();
  }
});

const io = new Server(server);
io.on('connection', (socket) => {
  socket.on('create or join', (room) => {
    const clients = io.sockets.adapter.rooms.get(room);
    const count = clients ? clients.size : 0;
    if (count === 0) {
      socket.join(room);
      socket.emit('created', room);
    } else if (count === 1) {
      socket.join(room);
      socket.emit('joined', room);
      io.to(room).emit('join', room);
    } else {
      socket.emit('full', room);
    }
  });
  socket.on('message', (message, room) => socket.to(room).emit('message', message));
  // A user who leaves before anyone was paired with them is no longer waiting.
  socket.on('bye', (room) => {
    socket.leave(room);
    if (room === waitingRoom) waitingRoom = null;
  });
  socket.on('disconnecting', () => {
    if (socket.rooms.has(waitingRoom)) waitingRoom = null;
  });
});

server.listen(process.env.PORT || 3000, () => console.log(`stub server on ${server.address().port}`));
